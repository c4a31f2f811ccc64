/*
 * Models a basket whose physics lines and arcs Transform maps into display coordinates; it also
 * computes the rectangle treated as the basket's inside. Each Simulate step checks every ball from
 * the level manager in Tag. Balls inside that rectangle get lower elasticity, and those inside
 * with squared speed under 400 count as contained. The contained count is compared with the
 * previous step's to fire "win", "got" or "loose". Transform must run before Simulate so the
 * rectangle is set.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.tms.physx.PhysxArcSegment;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.geometry.Arc;
import com.tms.savethebird.gamedata.geometry.Line;
import com.tms.savethebird.leveldata.LevelDataMgr;

import java.util.ArrayList;
import java.util.List;

public class Basket extends GameObject 
{
	public static final String EventGotSomeBalls = "got";
	public static final String EventLostSomeBalls = "loose";
	public static final String EventContainedAllBalls = "win";
	
	@Override
	public List<PhyxObject> GetAllPhysicsObjects() 
	{
		List<PhyxObject> objects = new ArrayList<PhyxObject>();
		for(Line ln : PhysxObjects.lines)
		{
			objects.add(ln.GetPhysicsObject());
		}
		for (Arc arc : PhysxObjects.arcs) {
			objects.add(arc.GetPhysicsObject());
		}
		return objects;
	}

	/**
	 * Contained count from the previous step; Reset zeroes it.
	 */
	int nrOfBallsInside = 0;
	RectF basketRect =  new RectF();
	/**
	 * Reused every step, so subscribers get the same list instance, which the next Simulate
	 * clears.
	 */
	ArrayList<Ball> eventContainedBallsArgument = new ArrayList<Ball>(10);
	Object[] eventArguments = new Object[1]; 
	float ballBasketInsideElasticity = 0.3f;
	float ballBasketOutsideElasticity = 1f;
	@Override
	public void Simulate(float timeStep) 
	{
		eventContainedBallsArgument.clear();
		int BallsInside = 0;
		int BallsInsideButNotSettled = 0;
		
		LevelDataMgr lMgr = ((LevelDataMgr)Tag);
		List<GameObject> Balls  = lMgr.GetGameObjectsForType(Ball.class.getName());
		for (GameObject temp : Balls) 
		{
			Ball ball = (Ball)temp;
			// Injured or dead balls are neither counted nor given elasticity changes.
			if(ball.IsDiedOrInjured()) continue;
						
			//update the elasticity depending on whether the ball is inside or outside
			float speedSquared = ball.GetVelocity().Norm2();
			Vector3D Pos = ball.GetPosition();
			// Set to the outside value first, so a ball that leaves the rectangle regains full
			// bounce.
			ball.setElasticity(ballBasketOutsideElasticity);
			if(basketRect.contains(Pos.x, Pos.y))
			{						
				ball.setElasticity(ballBasketInsideElasticity);
				// Squared speed under 400 means speed under 20, e.g. velocity (12,16) has 400 and
				// is not yet counted.
				if(speedSquared < 400)
				{
					BallsInsideButNotSettled += 1;
					BallsInside += 1;
					eventContainedBallsArgument.add(ball);
				}
			}
		}
		
		eventArguments[0] = eventContainedBallsArgument; 
		// The branches are exclusive, so a step fires at most one event; "win" when the contained
		// count equals the number of balls, otherwise "got" when it rose.
		if(BallsInside == Balls.size())
		{
			FireEventToOtherSubscribers(EventContainedAllBalls, eventArguments); 
		}
		else if(BallsInsideButNotSettled > nrOfBallsInside)
		{
			FireEventToOtherSubscribers(EventGotSomeBalls, eventArguments);
		}
		else if (BallsInside < nrOfBallsInside)
		{
			FireEventToOtherSubscribers(EventLostSomeBalls, null);
		}
		
		nrOfBallsInside = BallsInsideButNotSettled;
	}

	@Override
	public void Reset() 
	{
		super.Reset();
		nrOfBallsInside = 0;
	}
	

	@Override
	public void Transform(Matrix transform)
	{
		super.Transform(transform);
		for(Line t : PhysxObjects.lines) 
		{
			PhysxLineSegment ln = (PhysxLineSegment)t.GetPhysicsObject();
			
			float[] pts = new float[] {ln.GetShape().getStartPt().x, ln.GetShape().getStartPt().y};
			transform.mapPoints(pts);
			ln.GetShape().setStartPt(new Vector3D(pts[0], pts[1], 0));
			
			pts[0] = ln.GetShape().getEndPt().x;
			pts[1] = ln.GetShape().getEndPt().y;
			transform.mapPoints(pts);
			ln.GetShape().setEndPt(new Vector3D(pts[0], pts[1], 0));
			
			// Of the two perpendiculars to the mapped line, keeps the one nearer the previous
			// inward normal, so the inside side survives the transform; e.g. old normal (0,1)
			// against candidates (0,1) and (0,-1) keeps (0,1).
			Vector3D n1 = ln.GetShape().getLineVector().Cross(new Vector3D(0,0,1));
			Vector3D n2 = Vector3D.Invert(n1);
			
			Vector3D wrongNormalIn = ln.GetShape().getNormalIn();
			if(Vector3D.Subtract(n1, wrongNormalIn).Norm2() < Vector3D.Subtract(n2, wrongNormalIn).Norm2())
			{
				ln.GetShape().setNormalIn(n1);
			}
			else
			{
				ln.GetShape().setNormalIn(n2);
			}
		}
		for(Arc temp : PhysxObjects.arcs)
		{
			PhysxArcSegment arc = (PhysxArcSegment)temp.GetPhysicsObject();

			float[] pts = new float[] {arc.GetShape().getCenter().x, arc.GetShape().getCenter().y};
			transform.mapPoints(pts);
			arc.GetShape().setCenter(new Vector3D(pts[0], pts[1], 0));
						
			float[] m = new float[9];
			transform.getValues(m);
			
			// Scales the arc radius by the smaller absolute axis scale, e.g. scales 2 and 3 double
			// it.
			arc.GetShape().setRadius(arc.GetShape().getRadius() * Math.min(
					Math.abs(m[Matrix.MSCALE_X]),
					Math.abs(m[Matrix.MSCALE_Y])));
		}
		// Rectangle centred on the inherited position with the object's size; Simulate tests ball
		// centres against it.
		basketRect = new RectF(position.x - size.getWidth()/2, position.y - size.getHeight()/2, position.x + size.getWidth()/2, (position.y- size.getHeight()/2) + size.getHeight()); 
	}
	
}
