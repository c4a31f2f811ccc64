/*
 * Draws a laser beam and reports which balls it touches. Transform maps the beam's position and
 * its two axes through the level matrix and fills two reused vertex and texture buffers. Each
 * Simulate call scrolls the wave texture and, while the laser is enabled, tests every live ball
 * against the beam's area and fires "hit" with the list of balls hit. The GL Display draws the
 * same quad three times with different textures and blending. Transform must run before Simulate
 * or Display, because hAxis, vAxis and the buffers are only set there.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Plane;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.IGameObjectFilter;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Laser extends GameObject 
{
	// Game event
	public static final String EventHit	=	"hit";
	
	// Load/save data
	@SerializedName("direction") float direction;
	@SerializedName("graphics") public String textLaserImage;
	@SerializedName("high beam graphics") public String texLaserHighBeam;
	@SerializedName("wave graphics") public String texLaserWave;
	
	@SerializedName("wave_speed") float waveSpeed = 4.0f;	
	
	// Run-time data
	float waveTexPosition = 0.0f;
	RectF clientRect = new RectF();
	Boolean isVisible = true;
	FloatBuffer vertexBuffer = null;
	FloatBuffer texBuffer = null;
	long laserColor = 0xff00ff00;
	/**
	 * Beam length vector, set in Transform at direction + PI/2 with length Height; vAxis lies at
	 * direction + PI with length Width*0.75.
	 */
	Vector3D hAxis = null;
	Vector3D vAxis = null;
	

	/**
	 * Rebuilds position from PositionAsString on each call rather than from the current position,
	 * so calling it again with a new matrix does not stack transforms.
	 */
	@Override
	public void Transform(Matrix transform) 
	{
		// Recalculate the position
		position = new PointF();
		Util.parseVector(PositionAsString, position);
		float[] pts = {position.x, position.y};
		transform.mapPoints(pts);
		position = new PointF(pts[0], pts[1]);

		float hDirection = direction + (float)Math.PI/2.0f;
		float vDirection = hDirection + (float)Math.PI/2.0f;
		
		// Setup horizontal axis
		Vector3D temp = new Vector3D(Height*(float)Math.cos(hDirection), Height*(float)Math.sin(hDirection), 0);
		pts[0] = temp.x;
		pts[1] = temp.y;
		transform.mapPoints(pts);
		hAxis = new Vector3D(pts[0], pts[1], 0);
		
		// Setup vertical axis
		temp = new Vector3D(Width*0.75f*(float)Math.cos(vDirection), 
							Width*0.75f*(float)Math.sin(vDirection), 0);
		pts[0] = temp.x;
		pts[1] = temp.y;
		transform.mapPoints(pts);
		vAxis = new Vector3D(pts[0], pts[1], 0);
		
		Vector3D pos = GetPosition();
		initBuffers();
		createVertexData(hAxis, vAxis, pos);

		positionOriginal = new PointF(position.x, position.y);
	}
	
	private void generateEvents()
	{
		Vector3D laserCenterPos = GetPosition();
		// hAxis is the beam's length and vAxis 0.75 of its width, both scaled with the level, so
		// the hit zone scales as the drawn beam does.
		float halfLength = hAxis.Norm()/2.0f;
		// Dividing 0.75*Width by 1.5 gives Width/2; for example Width 40 gives a vAxis length of
		// 30 and halfWidth 20.
		float halfWidth = vAxis.Norm()/1.5f;
		// Plane takes the normals as they are, so the axes are made unit length first.
		Vector3D across = new Vector3D(vAxis).Normalize();
		Vector3D along = new Vector3D(hAxis).Normalize();
		// Distance to this plane is the ball's offset across the beam; the second plane passes
		// through the middle of the beam (pos + hAxis/2), so its distance is the offset along the
		// beam from the centre.
		Plane laserCenterHPlane = new Plane(across, across.Dot(laserCenterPos));
		Plane laserCenterVPlane = new Plane(along, 
				along.Dot(Vector3D.Add(laserCenterPos, Vector3D.Multiply(hAxis, 0.5f))));
	
		LevelDataMgr dataMgr = (LevelDataMgr)Tag;
		
		List<GameObject> dynamicObjects = dataMgr.GetGameObjectsForType(Ball.class.getName());
		if(dynamicObjects != null)
		{
			List<GameObject> collidedObjects = new ArrayList<GameObject>();
			for (GameObject gmo : dynamicObjects) 
			{
				boolean collided = false;
				Ball ballGmo = (Ball)gmo;
				
				// Dead or injured balls are skipped, so a ball already hit is not reported again.
				if (ballGmo.IsDiedOrInjured() == true)
				{
					continue;
				}
				
				float radius = ballGmo.getRadius();				
				Vector3D ballPos = ballGmo.GetPosition();
				// For example, a ball of radius 5 whose centre is 22 away gives 22 - 5 = 17, which
				// is within halfWidth 20, so the length test runs next.
				float distanceToPlane = Math.abs(laserCenterHPlane.DistanceTo(ballGmo.GetPosition()));
				// A ball counts as hit when it is within the beam's width across it and within its
				// length along it; both tests are required.
				if(distanceToPlane - ballGmo.getRadius() <= halfWidth)
				{
					distanceToPlane = Math.abs(laserCenterVPlane.DistanceTo(ballGmo.GetPosition()));
					if(distanceToPlane - ballGmo.getRadius() <= halfLength)
						collided = true;
				}
				
				if (collided)
					collidedObjects.add(gmo);
			}
			
			// Events fire only when at least one ball is hit, and each of the three subscriber
			// groups gets the same list.
			if(collidedObjects.size() > 0)
			{
				FireEventToOtherSubscribers(EventHit, new Object[]{collidedObjects});
				FireEventToGameObjectSubscribers(EventHit, collidedObjects);				
				FireEventActionToEffectObjectSubscribers(EventHit, collidedObjects);				
			}
		}
	}
	
	/**
	 * Runs the hit list through each filter in turn. If filters exist and leave nothing, it
	 * returns null rather than an empty list; with no filters an empty list is returned as it is.
	 */
	@Override
	protected Object FilterEventArguments(Object EventArguments,
			List<IGameObjectFilter> filters) 
	{
		List<GameObject> gameObjects = (List<GameObject>)EventArguments;
    	for (IGameObjectFilter filter : filters)
    		gameObjects = filter.Filter(gameObjects);
    	
    	if(gameObjects == null || gameObjects.size() <= 0)
    		if(filters != null && filters.size() != 0)
    			gameObjects = null;

		return gameObjects;
	}

	/**
	 * The quad has corners pos+v, pos-v, pos+v+h and pos-v+h, split into two triangles that share
	 * the diagonal from pos-v to pos+v+h. Only x and y are written, so each z stays at the zero
	 * set by initBuffers.
	 */
	private void createVertexData(Vector3D hAxis, Vector3D vAxis, Vector3D pos) 
	{
		// Setup vertices of triangle 1
		Vector3D[] triangle1 = new Vector3D [3];
		Vector3D[] triangle2 = new Vector3D [3];
		triangle1[0] = Vector3D.Add(pos, vAxis);
		triangle1[1] = Vector3D.Subtract(pos, vAxis);
		triangle1[2] = Vector3D.Add(triangle1[0], hAxis);
		triangle2[0] = Vector3D.Subtract(pos, vAxis);
		triangle2[1] = Vector3D.Add(triangle2[0], hAxis);
		triangle2[2] = new Vector3D(triangle1[2]);
			
		int i;
		
		// Each vertex takes 3 floats (x, y, z), so vertex i starts at index i*3.
		for (i=0; i<3; i++)
		{
			vertexBuffer.put(i*3, triangle1[i].x);
			vertexBuffer.put(i*3+1, triangle1[i].y);
		}
		for (i=3; i<6; i++)
		{
			vertexBuffer.put(i*3, triangle2[i-3].x);
			vertexBuffer.put(i*3+1, triangle2[i-3].y);
		}

		// Triangle 1
		texBuffer.put(0, 0);
		texBuffer.put(1, 0);
		texBuffer.put(2, 1);
		texBuffer.put(3, 0);
		texBuffer.put(4, 0);
		texBuffer.put(5, 1);
		
		// Triangle 2
		texBuffer.put(6, 1);
		texBuffer.put(7, 0);
		texBuffer.put(8, 1);
		texBuffer.put(9, 1);
		texBuffer.put(10, 0);
		texBuffer.put(11, 1);

		((Buffer)vertexBuffer).position(0);
		((Buffer)texBuffer).position(0);
	}

	/**
	 * Allocates the buffers once: 18 floats for 6 vertices of 3 components and 12 floats for 6 (u,
	 * v) pairs. They are direct and in native byte order because the GL pointer calls read them
	 * from native memory.
	 */
	private void initBuffers()
	{
		if (vertexBuffer == null)
		{
			float[] vertexData = new float[18];
			ByteBuffer bb = ByteBuffer.allocateDirect(vertexData.length*4);
			bb.order(ByteOrder.nativeOrder());

			vertexBuffer = bb.asFloatBuffer();
			vertexBuffer.put(vertexData);
			((Buffer)vertexBuffer).position(0);

			float[] texData = new float[12];
			bb = ByteBuffer.allocateDirect(texData.length * 4);
			bb.order(ByteOrder.nativeOrder());
			texBuffer = bb.asFloatBuffer();
			texBuffer.put(texData);			
			((Buffer)texBuffer).position(0);
		}
	}
	
	/**
	 * The wave offset grows by 0.05 per call whatever timeStep is, and wraps to 0 once past 1,
	 * which is about every 20 frames.
	 */
	@Override
	public void Simulate(float timeStep) 
	{
		waveTexPosition += 0.05f;
		if (waveTexPosition > 1.0f)
			waveTexPosition = 0.0f;
		
		if (isEnabled)
			generateEvents();
	}

	@Override
	public void Display(Canvas g, float timeStep) 
	{
		if(!isVisible)
			return;
	}

	@Override
	public void Display(GL10 gl, float timeStep) 
	{
		if(!isVisible)
			return;

		// Enabled lasers are tinted opaque green; disabled ones are drawn white at 30% alpha.
		gl.glColor4f(0.f, 1.f, 0.f, 1f);
		if (!isEnabled)
			gl.glColor4f(1.f, 1.f, 1.f, 0.3f);
		
		drawLaserLow(gl);
		drawLaserHigh(gl);
		drawWave(gl);
		// Restores normal alpha blending and a white colour after the three passes, so later
		// objects are not drawn additively or tinted.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.f, 1.f, 1.f, 1f);
	}

	private void drawLaserLow(GL10 gl)
	{
		// The (SRC_ALPHA, ONE) blend adds the texture to what is already drawn, which brightens
		// it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		String [] textureIds = {textLaserImage};
		
		for (String texId : textureIds) 
		{
			if (texId == null)
				continue;
			
			// Load the texture
			Texture laserImage = ((LevelDataMgr)Tag).GetTexureFromName(texId);
			if (laserImage == null)
				continue;

			if (texId.equals(texLaserHighBeam))
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			Integer Id = (Integer)laserImage.GetTexture();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Id);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();

			// Specify the vertex buffer
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		
			// Draw array
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexBuffer.capacity()/3);
		
			gl.glPopMatrix();
		}
	}
	
	private void drawLaserHigh(GL10 gl)
	{
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		String [] textureIds = {texLaserHighBeam};
		
		for (String texId : textureIds) 
		{
			if (texId == null)
				continue;
			
			// Load the texture
			Texture laserImage = ((LevelDataMgr)Tag).GetTexureFromName(texId);
			if (laserImage == null)
				continue;
			
			Integer Id = (Integer)laserImage.GetTexture();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Id);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();

			// Specify the vertex buffer
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		
			// Draw array
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexBuffer.capacity()/3);
		
			gl.glPopMatrix();
		}
	}

	private void drawWave(GL10 gl)
	{
		// Load the laser image
		Texture laserImage = ((LevelDataMgr)Tag).GetTexureFromName(texLaserWave);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		// Draw the image
		if (laserImage != null)
		{
			Integer Id = (Integer)laserImage.GetTexture();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Id);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
			// Adjust the texture matrix
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPushMatrix();
			gl.glTranslatef(0, -waveTexPosition, 0);
			gl.glScalef(1, 2, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexBuffer.capacity()/3);
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPopMatrix();
		}
	}
	
	@Override
	public Vector3D GetPosition() 
	{
		// Returns a new vector on each call with z = 0, so callers may change it freely.
		return new Vector3D(position.x, position.y, 0);
	}
	
	public void setVisibile(Boolean isVisible)
	{
		this.isVisible = isVisible;
	}
}
