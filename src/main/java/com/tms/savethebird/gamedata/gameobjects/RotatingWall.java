package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Rect2D;
import com.tms.savethebird.gamedata.geometry.Line;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;
import com.tms.savethebird.util.Util;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
* This class declares all attributes of a RotatingWall Game Object
*/
public class RotatingWall extends Wall {

	/**
	 * Milliseconds: Simulate compares Interval/1000 with seconds, so 500 means the wall starts
	 * turning after 0.5 s of accumulated time.
	 */
	@SerializedName("interval")
	public float Interval;
	
	@SerializedName("pivot offset")
	public String PivotSetter; //pivot x and y
	
	@SerializedName("rotation step")
	public float Step; //rotation step
	
	@SerializedName("start angle")
	public float StartAngleInDegree;
	
	@SerializedName("span angle")
	public float EndAngleInDegree;	
	
	@SerializedName("continuous")
	public Boolean IsContinuousRotation = false;
	
	float currentTime = 0;	
	float currentRotation = 0;
	
	List<PhyxObject> wallPhysxObjects = null;
	
	PointF pivotPosition = new PointF(0,0);	
	Matrix wallTransform = new Matrix();	
	private Rect textureRect = null;
	
	void setPivot(String pivot)
	{			
		Util.parseVector(pivot,pivotPosition);
	}	
	
	@Override
	public void Simulate(float timeElapsedInSeconds) 
	{
		//Check if rotation is allowed now
		if(currentTime>=Interval/1000)
		{
			//Perform rotation 
			currentRotation += Step;
			// Passes the accumulated angle, not the per-frame Step.
			this.RotateWallPhysicsObjects(currentRotation);
		}
		
		if(IsContinuousRotation==false)
		{
			// Compares both values as absolute angles and flips Step's sign to send the wall back
			// once it leaves that range.
			if(currentRotation > EndAngleInDegree || currentRotation < StartAngleInDegree)
			{
				Step = -Step;
			}
		}	
		
		if(IsContinuousRotation)
		{
			// Only an increasing angle is wrapped back by 360.
			if(currentRotation > 360)
			{
				currentRotation = currentRotation - 360;
			}
		}		
		currentTime += timeElapsedInSeconds;
	}	
	
	void RotateFunc(PointF PointToRotate,float degree)
	{		
		PointF[] tempPt=new PointF[]{ new PointF() };
		tempPt[0].x=PointToRotate.x-pivotPosition.x;
		tempPt[0].y=PointToRotate.y-pivotPosition.y;
		wallTransform.setRotate(degree);
		float[] pt = {tempPt[0].x, tempPt[0].y};
		wallTransform.mapPoints(pt);
		tempPt[0].x=pt[0];
		tempPt[0].y=pt[1];
		tempPt[0].x+=pivotPosition.x;
		tempPt[0].y+=pivotPosition.y;
		PointToRotate.x=tempPt[0].x;
		PointToRotate.y=tempPt[0].y;
	}
	
	private void RotateWallPhysicsObjects(float Degree)
	{			
		//Apply rotate on all sides of the wall
		for(Line temp : this.PhysxObjects.lines)
		{
			PhysxLineSegment ln =  (PhysxLineSegment)temp.GetPhysicsObject();
			ln.GetShape().Rotate(Degree, pivotPosition.x, pivotPosition.y);
		}		
	}	
	
	@Override
	public void Transform(Matrix m) 
	{
		super.Transform(m);
				
		//Creating pivot position from setter
		setPivot(PivotSetter);
				
		//Extract all physics objects of current wall
		wallPhysxObjects = this.GetAllPhysicsObjects();		
		
		// The parsed pivot is an offset from the wall position, scaled here as positions are; adding
		// the position makes it absolute. setPivot must run first.
		float[] pivotOffset = {pivotPosition.x, pivotPosition.y};
		m.mapVectors(pivotOffset);
		pivotPosition.x=this.position.x+pivotOffset[0];
		pivotPosition.y=this.position.y+pivotOffset[1];
		
		// The box is the square around the circle that the wall's farthest corner sweeps about the
		// pivot, so the grid cells that hold the segments cover every angle.
		float reachX = Math.abs(this.position.x - pivotPosition.x) + this.size.getWidth()/2;
		float reachY = Math.abs(this.position.y - pivotPosition.y) + this.size.getHeight()/2;
		float reach = (float)Math.sqrt(reachX*reachX + reachY*reachY);
		Rect2D boundingBox = new Rect2D(pivotPosition.x, pivotPosition.y, 2*reach, 2*reach);
		
		//Apply bounding box on all sides of the wall
		for(Line temp : this.PhysxObjects.lines)
		{
			PhysxLineSegment ln =  (PhysxLineSegment)temp.GetPhysicsObject();
			ln.setBoundingBox(boundingBox);
			ln.SetMoveEnabled(true);
		}	
		
		// Every Transform restarts the rotation at the start angle.
		currentRotation = StartAngleInDegree;
		
		//UpDate Client Rectangle
		clientRect = new RectF(this.position.x-(this.size.getWidth()/2),this.position.y-(this.size.getHeight()/2),
				this.position.x-(this.size.getWidth()/2)+this.size.getWidth(),this.position.y-(this.size.getHeight()/2)+this.size.getHeight());
	}

	@Override
	public void Display(Canvas canvas, float timeElapsedInSeconds) 
	{
		//Get the current texture
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(this.TextureId);

		if(null!=texDefault)
		{
			// Cached on the first draw, so the texture size is taken as fixed from then on.
			if(textureRect == null)
			textureRect = new Rect(0,0,texDefault.getWidth(),texDefault.getHeight());

			// Translate, rotate, translate back turns the canvas about the pivot, not the origin.
			canvas.translate(pivotPosition.x, pivotPosition.y);
			canvas.rotate(currentRotation);
			canvas.translate(-pivotPosition.x, -pivotPosition.y);

			canvas.drawBitmap(texDefault.GetBitmap(), textureRect, this.clientRect,  null);
		}			
	}

	@Override
	public void Display(GL10 openGLContext, float timeElapsedInSeconds) 
	{
		//Get the current texture
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(this.TextureId);

		if(null!=texDefault)
		{
			if(textureRect == null)
			textureRect = new Rect(0,0,texDefault.getWidth(),texDefault.getHeight());

			// Push and pop keep the pivot rotation from reaching objects drawn later.
			openGLContext.glPushMatrix();
			{
				openGLContext.glTranslatef(pivotPosition.x, pivotPosition.y, 0);
				openGLContext.glRotatef(currentRotation,0,0,1);
				openGLContext.glTranslatef(-pivotPosition.x, -pivotPosition.y, 0);

				GLUtils.GetReusableInstance().DrawTexture(openGLContext,(GLTexture) texDefault ,this.clientRect,textureRect,this.graphicsRotation);	
			}
			openGLContext.glPopMatrix();
		}	
	}	
}
