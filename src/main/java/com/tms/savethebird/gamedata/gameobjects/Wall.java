/*
 * Models a wall made of line and arc physics segments. Transform maps each segment through the
 * level matrix, re-chooses the inward normals of the lines and scales the arc radii. Simulate
 * rebuilds the drawing rectangle from position and size. A collision becomes one "hit" event
 * carrying the distinct objects that struck, passed through filters. Touches inside the rectangle
 * fire click and move events. Show and hide actions toggle visibility, which turns off both
 * drawing and hit events, and Reset shows the wall again.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.ICollisionEventSubscriber;
import com.tms.physx.PhysxArcSegment;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Rect2D;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.IGameObjectFilter;
import com.tms.savethebird.gamedata.geometry.Arc;
import com.tms.savethebird.gamedata.geometry.Line;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
* This class declares all attributes of a Wall Game Object
*/
public class Wall extends GameObject implements ICollisionEventSubscriber,ITouchEventSubscriber
{
	public static final String TouchEventName = "clicked";
	public static final String TouchMoveEventName = "tmove";
	
	public static final String EventHit = "hit";
	
	public static final String ActionHide = "hide";
	public static final String ActionShow = "show";
			
	@SerializedName("graphics")
	public String TextureId;
	
	Paint pt = new Paint();
	RectF clientRect = new RectF();
	
	boolean visible = true;
	
	@Override
	public void Simulate(float timeElapsedInSeconds) 
	{
		//Update client rect
		clientRect.left = this.position.x-(this.size.getWidth()/2);
		clientRect.top =  this.position.y-(this.size.getHeight()/2);
		clientRect.right =  clientRect.left + this.size.getWidth();
		clientRect.bottom =  clientRect.top + this.size.getHeight();
		clientRect.sort();
	}

	@Override
	public void Display(Canvas canvas, float timeElapsedInSeconds) 
	{
		if(visible == true)
		{
			Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(TextureId);
			if(null!=texDefault)
			{
				// The rotation turns about the rectangle's centre, and save and restore keep it
				// from carrying over into later draws.
				canvas.save();
				canvas.rotate(this.graphicsRotation, this.clientRect.centerX(), this.clientRect.centerY());
				canvas.drawBitmap(texDefault.GetBitmap(), null, this.clientRect,  null);
				canvas.restore();
			}
		}
	}

	@Override
	public void Display(GL10 openGLContext, float timeElapsedInSeconds) 
	{
		if(visible == true)
		{
			Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(TextureId);
			if(null!=texDefault)
			{
				// A disabled wall is drawn at 30% opacity, and the colour is set back to opaque
				// white after the draw.
				if(this.isEnabled==false)
					openGLContext.glColor4f(1, 1, 1, 0.3f);					
				
				Rect rect = new Rect(0,0,texDefault.getWidth(),texDefault.getHeight());
				
				GLUtils.GetReusableInstance().DrawTexture(openGLContext,(GLTexture) texDefault ,this.clientRect,
						rect,this.graphicsRotation);	
				
				openGLContext.glColor4f(1, 1, 1, 1);
			}			
		}
	}		

	@Override
	public void Transform(Matrix m) 
	{
		super.Transform(m);
		//Line Objects
		for(Line temp : this.PhysxObjects.lines)
		{
			PhysxLineSegment ln =  (PhysxLineSegment)temp.GetPhysicsObject();
			// One array is reused to map the start point and then the end point.
			float []pts = {ln.GetShape().getStartPt().x,ln.GetShape().getStartPt().y};
			m.mapPoints(pts);
			ln.GetShape().setStartPt(new Vector3D(pts[0],pts[1],0));
			pts[0]=ln.GetShape().getEndPt().x;
			pts[1]=ln.GetShape().getEndPt().y;
			m.mapPoints(pts);
			ln.GetShape().setEndPt(new Vector3D(pts[0],pts[1],0));
			
			// After mapping, the old inward normal may no longer be perpendicular to the line. The
			// two perpendiculars come from crossing the line vector with +z, and the one nearer
			// the old normal is kept so the inward side stays the same. For example, a line along
			// +x gives n1 = (0,-1,0). If the old normal was (0,1,0), then n2 = (0,1,0) is chosen.
			Vector3D n1 = ln.GetShape().getLineVector().Cross(new Vector3D(0, 0, 1));
			Vector3D n2 = Vector3D.Invert(n1);
			Vector3D wrongNormalIn = ln.GetShape().getNormalIn();
			// The strict less-than means a tie selects n2.
			if(Vector3D.Subtract(n1, wrongNormalIn).Norm2() < 
					Vector3D.Subtract(n2, wrongNormalIn).Norm2())
			{
				ln.GetShape().setNormalIn(n1);
			}
			else
			{
				ln.GetShape().setNormalIn(n2);
			}
		}
		
		//Arc Objects
		for(Arc temp : this.PhysxObjects.arcs)
		{
			PhysxArcSegment arc =  (PhysxArcSegment)temp.GetPhysicsObject();
			// Only the centre is mapped as a point. The radius is scaled separately below.
			float []pts = {arc.GetShape().getCenter().x,arc.GetShape().getCenter().y};
			m.mapPoints(pts);
			arc.GetShape().setCenter(new Vector3D(pts[0],pts[1],0));
			
			//Scale radius; the values array does the following transformation
			/*
	        values[0] = MSCALE_X  values[1] = MSKEW_X  values[2] = MTRANS_X;
	        values[3] = MSKEW_Y   values[4] = MSCALE_Y values[5] = MTRANS_Y;
	        values[6] = MPERSP_0  values[7] = MPERSP_1 values[8] = MPERSP_2;
			 */
			float[] values = new float[9];
			// Takes each axis' scale from the length of its mapped unit vector. The smaller one is
			// used, so a non-uniform scale leaves a circular radius.
			m.getValues(values);
			//Rotation and translation should not affect the radius in anyway. Only scaling
			//to be considered.
			arc.GetShape().setRadius(arc.GetShape().getRadius()*(float)Math.min(Math.hypot(values[0], values[3]),
					Math.hypot(values[1], values[4])));
		}		
	}

	@Override
	public List<PhyxObject> GetAllPhysicsObjects() 
	{
		// A new list on each call holds all line segments first, then all arc segments.
		List<PhyxObject> physxObjects = new ArrayList<PhyxObject>();
		
		for(Line ln : PhysxObjects.lines)
		{
			physxObjects.add(ln.GetPhysicsObject());
		}
		for(Arc arc : PhysxObjects.arcs)
		{
			physxObjects.add(arc.GetPhysicsObject());
		}
		
		return physxObjects;
	}

	@Override
	public void OnCollide(List<PhyxObject> PhysxObjects) 
	{
		// A hidden wall ignores collisions completely.
		if(visible == false)
			return;
		
		// The set makes an object that touched several segments appear only once. Tags whose
		// string names no level object are skipped.
		HashSet<GameObject> CollidedObjects = new HashSet<GameObject>();
		for(PhyxObject objPhy : PhysxObjects)
		{
			GameObject obj = ((LevelDataMgr)this.Tag).GetObjectFromName(objPhy.GetTag().toString());
			if(null!=obj)
			{
				if(obj instanceof Ball)
				{
					//If ball is dead or Injured through till now, then don't trigger this event
					if(((Ball)obj).IsDiedOrInjured()==true)
						continue;
				}
				
				//Add this game object to the collided objects
				CollidedObjects.add(obj);
			}
		}
		
		// A disabled wall still collects the objects but fires nothing.
		if(this.isEnabled)
		{
			//Generate Hit event with the list of all objects that collided
			List<GameObject> objects = new ArrayList<GameObject>();
			objects.addAll(CollidedObjects);
					
			FireEventToGameObjectSubscribers(Wall.EventHit, objects);
			FireEventActionToEffectObjectSubscribers(Wall.EventHit, objects);
			// Other subscribers get the list wrapped as the only element of an array.
			FireEventToOtherSubscribers(Wall.EventHit, new Object[]{objects});
		}
	}

	@Override
	protected Object FilterEventArguments(Object EventArguments, List<IGameObjectFilter> filters)
	{
		// Each filter receives the output of the previous one. The result passes on if it is
		// non-empty, or if there are no filters at all. For example, two balls that hit, with a
		// filter that keeps neither, give null. With no filters, even an empty list passes.
		List<GameObject> objectList = (List<GameObject>)EventArguments;
		
		for(IGameObjectFilter filter : filters)
		{
			objectList = filter.Filter(objectList);
		}
		
		//If objectList has objects or if filter object is empty then only propagate
		if(objectList!=null && objectList.size()>0 || (filters==null || filters.size()==0))
		{
			return objectList;
		}
		else
		{
			return null;
		}
	}

	@Override
	public void Action(GameAction action) 
	{
		if(action.ActionName.equals(Wall.ActionShow))
		{
			visible = true;
		}
		else if(action.ActionName.equals(Wall.ActionHide))
		{
			visible = false;
		}
	}

	@Override
	public void OnTouch(int x, int y) 
	{
		if(this.clientRect.contains(x, y))
		{
			this.FireEventToGameObjectSubscribers(Wall.TouchEventName,null);
			this.FireEventActionToEffectObjectSubscribers(Wall.TouchEventName);
			this.FireEventToOtherSubscribers(Wall.TouchEventName, null);
		}
	}

	@Override
	public boolean isTouchenabled() 
	{
		return true;
	}

	@Override
	public Rect2D getTochableArea() 
	{
		return new Rect2D(this.position.x,this.position.y,this.size.getWidth(),this.size.getHeight());
	}

	@Override
	public void OnTouchMove(int x, int y) 
	{
		if(this.clientRect.contains(x, y))
		{
			// The touch point is passed as an array holding x and then y. Effect subscribers get
			// only the event name.
			Integer[] list = new Integer[2];
			list[0] = x;
			list[1] = y;			
			this.FireEventToGameObjectSubscribers(Wall.TouchMoveEventName,list);
			this.FireEventActionToEffectObjectSubscribers(Wall.TouchMoveEventName);			
			this.FireEventToOtherSubscribers(Wall.TouchMoveEventName, list);		
		}
	}		
	
	@Override
	public void Reset()
	{
		// Only visibility is restored here. Everything else is left to the base reset.
		super.Reset();
		visible = true;
	}
}
