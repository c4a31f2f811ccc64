/*
 * Runs a smoke plume particle effect whose settings arrive as JSON fields, with time settings in
 * thousandths of the timeStep unit. Transform parses the position and size strings, turns the
 * direction angle into a unit rise vector, and maps the location, the rise height and the sideways
 * spread through the level matrix. Each Display call, Canvas or OpenGL, takes a lock, builds
 * particles if the list is empty, advances them through Update, and draws each one more
 * transparent as it rises toward Height. Action starts, stops or toggles auto off. With the no-arg
 * constructor, Transform must run before Display, since only setDirection sets directionVector
 * there.
 */
package com.tms.savethebird.gamedata.effects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.SizeF;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;
import com.tms.savethebird.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class SmokeGenerator extends GameEffect {

	/**
	 * Names matched against GameAction.ActionName in Action.
	 */
	public final String ActionStart = "start";
	public final String ActionStop ="stop";
	public final String ActionEnableAutoOff = "enableAutoOff";
	public final String ActionDisableAutoOff = "disableAutoOff"; 	
	
	@SerializedName("no of particles")
	public int ParticleCount;	
	
	@SerializedName("direction")
	public float Direction;

	@SerializedName("height")
	public float Height;

	@SerializedName("grouping distance")
	public float GroupingDistance;
	
	@SerializedName("visible")
	public Boolean IsVisible;

	@SerializedName("repeat")
	public Boolean IsRepeat;
	
	@SerializedName("particle graphics")
	public String ParticleTexId;
	
	@SerializedName("particle size")
	public String ParticleSizeSetter;
	
	@SerializedName("initial velocity")	
	public float InitialVelocity;
	
	@SerializedName("maximum life time")	
	public float MaxLifeTime;
	
	@SerializedName("auto off")
	public Boolean IsAutoOffEnabled;
	
	@SerializedName("auto off time")
	public float AutoOffTime;
	
	/**
	 * Gson uses this no-arg constructor, so these defaults hold for any key missing from the JSON.
	 */
	public SmokeGenerator ()
	{		
		GroupingDistance = 5;
		InitialVelocity=360;
		Height = 100;	
	}
	public SmokeGenerator(Vector3D Direction, Vector3D Location,int NoOfParticles)
	{
		// directionAngle stays 0 here, so particles spread along the x axis.
		SmokeSize = new SizeF(25,25);
		directionVector = new Vector3D(Direction);
		this.Location = new Vector3D(Location);
		MaxLifeTime = 0.75f;
				
		CreateParticles();
	}
	
	/**
	 * Life counts down in timeStep units and is clamped at 0 in Update.
	 */
	class Particle
	{
		public  Vector3D Position;
		public  Vector3D Velocity;
		public  float Life;
		
		Particle()
		{
			Position = new Vector3D();
			Velocity = new Vector3D();			
		}
	}
	
	Random randomGenerator = new Random();
	/**
	 * Base of the plume, and the point that particle heights are measured from.
	 */
	Vector3D Location = new Vector3D();		
	float directionAngle;
	/**
	 * Unit rise direction after Transform; particles move and fade along it.
	 */
	Vector3D directionVector;
	
	List<Particle> Particles = new ArrayList<Particle> ();	
	SizeF SmokeSize = new SizeF(0,0);
	
	float autoOffTimeCounter = 0;
	
	Paint smokePaint = new Paint();
	
	/**
	 * Adds 90 degrees so the rise runs across the spread axis; an angle of 0 gives a rise vector
	 * of (0,1) and a spread along x.
	 */
	void setDirection(float value)
	{
		directionAngle = value;
		float radian90 = value + (float) (Math.PI/2);
		directionVector = new Vector3D((float) Math.cos(radian90),(float) Math.sin(radian90),0);
	}
	
	@Override
	public void Transform(Matrix transform) {
		
		setDirection(Direction);
		setPosition(PositionSetter);
		setParticleSize(ParticleSizeSetter);
		
		float[] pts = new float[]{Location.x,Location.y};
		transform.mapPoints(pts);
		Location = new Vector3D(pts[0],pts[1],0);
		
		// Transform Direction: a vector, so the translation is left out
		directionVector.Multiply(Height);
		pts[0]= directionVector.x;
		pts[1]= directionVector.y;
		transform.mapVectors(pts);
		directionVector = new Vector3D(pts[0],pts[1],0);
		// The mapped length becomes the new rise height, so a matrix scaling by 2 turns a Height
		// of 100 into 200.
		Height = directionVector.Norm();
		directionVector.Normalize();
		
		// Transform grouping distance
		Vector3D groupingVector = directionVector.Cross(new Vector3D(0,0,1)).Normalize().Multiply(GroupingDistance);
		pts[0]=groupingVector.x;
		pts[1]=groupingVector.y;
		transform.mapVectors(pts);
		groupingVector.x=pts[0];
		groupingVector.y=pts[1];
		GroupingDistance=groupingVector.Norm();
	}
		
	public void Update(float timeStep)
	{
		// AutoOffTime is divided by 1000 to match the counter, which sums timeStep; once it is
		// reached the effect hides and drops its particles.
		if (IsAutoOffEnabled && autoOffTimeCounter >= AutoOffTime/1000.0f)
		{
			IsVisible =false;
			Particles.clear();
			return;
		}
		
		Vector3D Acc = new Vector3D();
		for(Particle pt : Particles)
		{
			float heightOfParticle= pt.Position.Dot(directionVector)-Location.Dot(directionVector);
			// Fade factor along the rise: 1 at the base and 0 at Height. With Height 100, a
			// particle 25 above the base gives 0.75.
			float where= 1-heightOfParticle/Height;			
			
			// A particle is respawned at the base only when repeating, once its life is spent or
			// it has risen past Height.
			if (Math.min(pt.Life, where) <= 0 && IsRepeat)
			{
				// IsPositiveRandom returns +1 for 2 of 5 outcomes, so the side is chosen with 40%
				// and 60% odds.
				float distanceToParticle = (float) randomGenerator.nextDouble() * GroupingDistance * IsPositiveRandom();
				float x=(float)(distanceToParticle*Math.cos(directionAngle));
				float y=(float)(distanceToParticle*Math.sin(directionAngle));						
				
				pt.Position.CopyFrom(Vector3D.Add(Location, new Vector3D(x,y,0)));
				pt.Velocity.CopyFrom(Vector3D.Multiply(directionVector, InitialVelocity));
				pt.Life = (float) randomGenerator.nextDouble()*MaxLifeTime/1000.0f;
			}	
			
			// Drift angle of 70 to 79 degrees with a magnitude of 0 to 11, redrawn for each
			// particle on each step. x and y are reassigned each pass, so the Multiply calls that
			// change Acc do not build up.
			int accAngle=70+randomGenerator.nextInt(10);

			Acc.x=(float) Math.cos(Math.toRadians(accAngle));
			Acc.y=(float) Math.sin(Math.toRadians(accAngle));
			Acc.Multiply(randomGenerator.nextInt(12));			
			
			// Position moves with the old velocity before the drift changes it.
			pt.Position.Add(Vector3D.Multiply(pt.Velocity, timeStep));			
			pt.Velocity.Add(Acc.Multiply(timeStep));
			pt.Life = pt.Life - timeStep;
			if (pt.Life <0) pt.Life = 0;
		}
		if (IsAutoOffEnabled) autoOffTimeCounter += timeStep;
	}
	
	
	@Override
	public void Display(Canvas g, float timeStep) {	
		
		// Tag must be the LevelDataMgr, which resolves the texture name.
		if (Tag == null )
		{
			return;
		}
		
		Texture texParticle = ((LevelDataMgr)Tag).GetTexureFromName(ParticleTexId);
		
		if (!IsVisible || texParticle == null)
		{
			return ;
		}
		
		// Shares the lock with Action, so a start that clears the list cannot happen during this
		// loop.
		synchronized (particleSyncObj) {			
		
		// Rebuilds after a start action cleared the list, or on the first draw.
		if (ParticleCount >0 && Particles.size()<=0)
			CreateParticles();
		
		Update(timeStep);
		
		for(Particle pt : Particles)
		{
			// Rectangle of SmokeSize centred on the particle.
			RectF destRect = new RectF(pt.Position.x-(SmokeSize.getWidth()/2),pt.Position.y-(SmokeSize.getHeight()/2),pt.Position.x-(SmokeSize.getWidth()/2)+SmokeSize.getWidth(),pt.Position.y-(SmokeSize.getHeight()/2)+SmokeSize.getHeight());
			
			
			float heightOfParticle= pt.Position.Dot(directionVector)-Location.Dot(directionVector);
			float where= 1-heightOfParticle/Height;
			// Skips particles below the base (where > 1) or above Height (where < 0).
			if(where<0 || where>1) continue;
			
			Rect srcRc= new Rect(0,0,texParticle.getWidth(),texParticle.getHeight());

			// Canvas fades by height alone; the GL path also fades by remaining life.
			smokePaint.setAlpha((int)(255*where));
			g.drawBitmap(texParticle.GetBitmap(), srcRc, destRect,smokePaint);
		}
		}
	}

	/**
	 * Expects "width,height"; with any other count of parts the size stays as it was, and a part
	 * that is not a number makes parseFloat throw.
	 */
	void setParticleSize(String value)
	{
		String[] Values = value.split(",");
		if(Values.length==2)
		{
			SmokeSize = new SizeF(Float.parseFloat(Values[0]),Float.parseFloat(Values[1]));
		}		
	}

	void setPosition(String value)
	{
		Util.parseVector(value, Location);
	}

	private  Object particleSyncObj = new Object();
	
	@Override
	public void Display(GL10 gl, float timeStep) {	
		
		if (Tag == null )
		{
			return;
		}
		
		Texture texParticle = ((LevelDataMgr)Tag).GetTexureFromName(ParticleTexId);
		
		if (!IsVisible || texParticle == null)
		{
			return ;
		}
		
		
		synchronized (particleSyncObj) {			
		if (ParticleCount >0 && Particles.size()<=0)
			CreateParticles();		
		Update(timeStep);
		
		 // Standard alpha blending for the tinted quads, then reset to
		 // GL_ONE/GL_ONE_MINUS_SRC_ALPHA after the loop.
		 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		for(Particle pt : Particles)
		{
			RectF destRect = new RectF(pt.Position.x-(SmokeSize.getWidth()/2),pt.Position.y-(SmokeSize.getHeight()/2),pt.Position.x-(SmokeSize.getWidth()/2)+SmokeSize.getWidth(),pt.Position.y-(SmokeSize.getHeight()/2)+SmokeSize.getHeight());
			
			
			float heightOfParticle= pt.Position.Dot(directionVector)-Location.Dot(directionVector);
			// Takes the smaller of the life fraction and the height fade. For MaxLifeTime 750, a
			// Life of 0.375 gives 0.5, unless the height fade is lower.
			float where= Math.min(pt.Life/(MaxLifeTime/1000.0f), 1-heightOfParticle/Height);
			if(where<0 || where>1) continue;
			
			Rect srcRc= new Rect(0,0,texParticle.getWidth(),texParticle.getHeight());

			gl.glColor4f(1, 1, 1, where);
			GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture) texParticle, destRect, srcRc, 0);
			// Restores an opaque colour so later GL draws are not tinted.
			gl.glColor4f(1, 1, 1, 1);
		}
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	
	@Override
	public void Action(GameAction action) {
		
		if(action.ActionName.equals(ActionStart))
		{
			IsVisible=true;
			synchronized (particleSyncObj) {
				// Clearing under the lock makes the next Display build a fresh plume; the auto off
				// counter restarts too.
				Particles.clear();
			}
			
			autoOffTimeCounter = 0;
		}
		else if(action.ActionName.equals(ActionStop))
			IsVisible=false;
		else if(action.ActionName.equals(ActionDisableAutoOff))
			IsAutoOffEnabled = false;
		else if(action.ActionName.equals(ActionEnableAutoOff))
			IsAutoOffEnabled = true;
		
	}
		
	/**
	 * Uses its own Random, independent of randomGenerator.
	 */
	private void CreateParticles()
	{
		Random r = new Random();
		Particles.clear();
		for (int i = 0; i < ParticleCount; i++)
		{
			Particle pt = new Particle();								
			float fraction = (float) r.nextDouble();
			// Side offset of up to GroupingDistance, positive for 2 of 5 draws.
			float distanceToParticle = GroupingDistance * fraction*(r.nextInt(5) <2 ? 1 : -1);			
			float x=(float)(distanceToParticle*Math.cos(directionAngle));
			float y=(float)(distanceToParticle*Math.sin(directionAngle));						
			Vector3D temp = new Vector3D(x,y,0);			
		
			// Adds 0 to 19 units along the rise, so the particles do not all start level.
			temp.Add(Vector3D.Multiply(directionVector, r.nextInt(20)));						
			pt.Position.CopyFrom(temp.Add(Location));			
			pt.Velocity.CopyFrom(Vector3D.Multiply(directionVector, InitialVelocity));
			pt.Life = (float) r.nextDouble()*MaxLifeTime/1000.0f;			
			Particles.add(pt);
		}
	}
	
	private int  IsPositiveRandom()	{
		return (randomGenerator.nextInt(5) <2 ? 1 : -1);
	}
	
}
