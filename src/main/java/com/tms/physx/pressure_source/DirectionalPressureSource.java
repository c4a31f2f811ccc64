/*
 * Pushes circular objects that are in front of a straight source base and within range. The push
 * goes along the base's inward normal, and its size comes from the subclass's GetForce.
 * ProcessObject advances the optional auto-off timer, filters objects by distance and by where
 * they sit along the base, and asks the barrier manager how much of the circle is shaded. It then
 * adds acceleration × timeStep to the object's velocity. A barrier manager must be set before
 * ProcessObject runs.
 */
package com.tms.physx.pressure_source;

import android.util.Pair;

import com.tms.gen.Holder;
import com.tms.physx.PhysxCircle;
import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.PhysxObjectStatic;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.LineSegment;
import com.tms.physx.math.Vector3D;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DirectionalPressureSource extends PhysxObjectStatic  implements IPressureSource {

	protected LineSegment baseSource;
	Vector3D spanStartPt = new Vector3D();
	Vector3D spanEndPt = new Vector3D();
	protected float range;
	
	/**
	 * The base has length span, is centred on location, and lies across direction in the x-y
	 * plane. For example, direction (0,1,0), span 10 and location (5,0,0) give the ends (0,0,0)
	 * and (10,0,0).
	 */
	public DirectionalPressureSource(Vector3D direction, float range, float span, Vector3D location) {
		this.range = range;
		Vector3D x = direction.Cross(new Vector3D(0.0f,0.0f,1.0f)).Multiply(span/2);
		spanStartPt = Vector3D.Subtract(location,x);
		spanEndPt = Vector3D.Add(location, x);
		baseSource = new LineSegment(spanStartPt, spanEndPt, direction);
	}
	public void SetRange(float range) {
		this.range = range;
	}
	
	public float GetRange() {
		return this.range;
	}
	
	public LineSegment GetPressureBase() {
		return baseSource;
	}
	
	/**
	 * For each visible region of the base, adds the part of the normal acceleration F/m that is
	 * perpendicular to the chord the region cuts on the circle. An empty list gives a zero vector.
	 */
	private Vector3D GetAccelerationVector(List<Pair<Float, Float>> VisibleParts, PhysxCircle ObjCircle, float forceAmount){
		Vector3D acc = new Vector3D();
		Vector3D z = new Vector3D(0.0f, 0.0f, 1.0f);
		Holder<Float> Ip1 = new Holder<Float>(0.0f), Ip2 = new Holder<Float>(0.0f);
		for (int i = 0; i < VisibleParts.size(); i++){
			Pair<Float, Float> region = VisibleParts.get(i);
			// The region's position along the base becomes a point on the base, and a ray is cast
			// from it along the normal. On a hit, Ip1 places the point on the circle. On a miss,
			// the point is set at the distance of the circle's centre from the base.
			Vector3D RayStart = Vector3D.Add(baseSource.getStartPt(), Vector3D.Multiply(baseSource.getLineVector(), (region.first - baseSource.getStartPosition())));
			Vector3D PtOnCircle0, PtOnCircle1;
			if (ObjCircle.GetShape().IsIntersects(RayStart, baseSource.getNormalIn(), Ip1, Ip2)){
				PtOnCircle0 = Vector3D.Add(RayStart, Vector3D.Multiply(baseSource.getNormalIn(), Ip1.getValue()));
			}
			else{
				PtOnCircle0 = Vector3D.Add(RayStart, Vector3D.Multiply(baseSource.getNormalIn(), baseSource.GetLineSegmentPlane().DistanceTo(ObjCircle.m_Position)));
			}
			RayStart = Vector3D.Multiply(baseSource.getLineVector(), (region.second - baseSource.getStartPosition())).Add(baseSource.getStartPt());
			if (ObjCircle.GetShape().IsIntersects(RayStart, baseSource.getNormalIn(), Ip1, Ip2) == false){
				PtOnCircle1 = Vector3D.Multiply(baseSource.getNormalIn(), baseSource.GetLineSegmentPlane().DistanceTo(ObjCircle.m_Position)).Add(RayStart);
			}
			else{
				PtOnCircle1 = Vector3D.Multiply(baseSource.getNormalIn(), Ip1.getValue()).Add(RayStart);
			}
			Vector3D pressureForceDirection = Vector3D.Subtract(PtOnCircle0, PtOnCircle1).Cross(z).Normalize();
			acc.Add(Vector3D.Multiply(pressureForceDirection, Vector3D.Multiply(baseSource.getNormalIn(), forceAmount / ObjCircle.m_Mass).Dot(pressureForceDirection)));
		}
		return acc;
	}
	
	@Override
	public void ProcessObject(PhysxObjectDynamic Object, float timeStep) {
		// The timer advances once per step: a new step starts when an object comes round again.
		if (!objectsInStep.add(Object)) {
			objectsInStep.clear();
			objectsInStep.add(Object);
		}
		// Only the first object of a step passes timeStep, so the timer advances once per step.
		if (IsAutoOff(objectsInStep.size() == 1 ? timeStep : 0)) {
			return;
		}
				
		if (!(Object instanceof PhysxCircle)){
			return;
		}
		
		float distanceToObject = GetPressureBase().GetLineSegmentPlane().DistanceTo(Object.m_Position);
		// Objects behind the base, or at or beyond range, get no force.
		if (!(distanceToObject >= 0 && distanceToObject < GetRange())){
			return;
		}		
		if (Object instanceof PhysxCircle){
			PhysxCircle CircleObject = (PhysxCircle)Object;
			// lp1 and lp2 are the positions along the base of the two ends of the circle's
			// diameter that runs parallel to the base.
			Vector3D Pt1 = Vector3D.Subtract(CircleObject.m_Position, Vector3D.Multiply(baseSource.getLineVector(), CircleObject.getRadius()));
			Vector3D Pt2 = Vector3D.Add(CircleObject.m_Position, Vector3D.Multiply(baseSource.getLineVector(), CircleObject.getRadius()));
			float lp1 = baseSource.getLineVector().Dot(Pt1), lp2 = baseSource.getLineVector().Dot(Pt2);
			Vector3D acceleration;
			
			Holder<PressureSourceBarrierStatus> Status = new Holder<PressureSourceBarrierStatus>(PressureSourceBarrierStatus.None);
			// This call sets Status and records the shaded regions that GetVisibleRegionsOfObject
			// reads below.
			GetPressureSourceBarrierMgr().CanApplyPressureOnObject(Object, Status);
			if (Status.getValue() == PressureSourceBarrierStatus.Complete){
				return;
			}
			// When the whole diameter is over the base and nothing shades it, the push is straight
			// along the normal.
			if (baseSource.IsDeltaPosInsideLine(lp1) && baseSource.IsDeltaPosInsideLine(lp2)){
				if (Status.getValue() == PressureSourceBarrierStatus.Partial){
					List<Pair<Float, Float>> VisibleSegments = GetVisibleRegionsOfObject(lp1, lp2);
					acceleration = GetAccelerationVector(VisibleSegments, CircleObject, GetForce(CircleObject, distanceToObject, timeStep));
				}
				else{
					acceleration = Vector3D.Multiply(baseSource.getNormalIn(), GetForce(CircleObject, distanceToObject, timeStep) / Object.m_Mass);
				}
				CircleObject.m_Velocity.Add(Vector3D.Multiply(acceleration, timeStep));
			}
			else if (baseSource.IsDeltaPosInsideLine(lp2)){
				lp1 = baseSource.getStartPosition();
				if (Status.getValue() == PressureSourceBarrierStatus.Partial) {
					List<Pair<Float, Float>> VisibleSegments = GetVisibleRegionsOfObject(lp1, lp2);
					acceleration = GetAccelerationVector(VisibleSegments, CircleObject, GetForce(CircleObject, distanceToObject, timeStep));
				}
				else {
					List<Pair<Float, Float>> VisibleSegments = new ArrayList<Pair<Float, Float>>();
					VisibleSegments.add(new Pair<Float, Float>(lp1, lp2));
					acceleration = GetAccelerationVector(VisibleSegments, CircleObject, GetForce(CircleObject, distanceToObject, timeStep));
				}
				CircleObject.m_Velocity.Add(acceleration.Multiply(timeStep));
			}
			else if (baseSource.IsDeltaPosInsideLine(lp1)){
				lp2 = baseSource.getEndPosition();
				if (Status.getValue() == PressureSourceBarrierStatus.Partial) {
					List<Pair<Float, Float>> VisibleSegments = GetVisibleRegionsOfObject(lp1, lp2);
					acceleration = GetAccelerationVector(VisibleSegments, CircleObject, GetForce(CircleObject, distanceToObject, timeStep));	
				}
				else {
					// The unshaded case builds a chord from an offset point near the base end to
					// the circle's far side. The chord is crossed with -z to give the direction of
					// the full F/m.
					Vector3D ptOnCircleXAxis = Vector3D.Multiply(baseSource.getNormalIn(), distanceToObject).Add(baseSource.getEndPt());
					float cosTheta = (Vector3D.Subtract(ptOnCircleXAxis, CircleObject.m_Position).Norm2())/(CircleObject.getRadius()*CircleObject.getRadius());
					float sinTheta = (float)Math.sqrt(1 - cosTheta*cosTheta);
					Vector3D circleLp1IntersectionPt = Vector3D.Multiply(baseSource.getNormalIn(), -(CircleObject.getRadius() * sinTheta)).Add(ptOnCircleXAxis);
					Vector3D OtherEndPt = Vector3D.Multiply(baseSource.getLineVector(), -CircleObject.getRadius()).Add(CircleObject.m_Position);
			        // Direction of Force
					
			        Vector3D forceDirectionVector = Vector3D.Subtract(circleLp1IntersectionPt, OtherEndPt).Cross(new Vector3D(0, 0, -1)).Normalize();
			        
			        acceleration = forceDirectionVector.Multiply(GetForce(CircleObject, distanceToObject, timeStep) / Object.m_Mass);
				}
				CircleObject.m_Velocity.Add(acceleration.Multiply(timeStep));
			}
		}
	
	}
	
	/**
	 * Removes the shaded intervals from [lp1, lp2]. The intervals come in ascending order. For
	 * example, lp1 0, lp2 10 and shaded (2,4),(6,7) give (0,2),(4,6),(7,10).
	 */
	private List<Pair<Float, Float>> GetVisibleRegionsOfObject(float lp1, float lp2){
		List<Pair<Float, Float>> VisibleSegments = new ArrayList<Pair<Float, Float>>();
		List<Pair<Float, Float>> barriers = pressureBarrierMgr.GetNonVisiblePlacesAlongPressureSourceForLastObject();
		for (int i = 0; i < barriers.size(); i++){
			if (lp1 != barriers.get(i).first){
				Pair<Float, Float> VisibleAreas = new Pair<Float, Float>(lp1, barriers.get(i).first);
				VisibleSegments.add(VisibleAreas);
			}
			lp1 = barriers.get(i).second;
		}
		if (lp1 != lp2){
			Pair<Float, Float> VisibleAreas = new Pair<Float, Float>(lp1, lp2);
			VisibleSegments.add(VisibleAreas);
		}
		return VisibleSegments;
	}
	
	/**
	 * The returned magnitude is divided by the object's mass.
	 */
	protected abstract float GetForce(PhysxObjectDynamic Object, float DistanceToPressureSource, float timeStep);

	
	protected DirectionalPressureSourceBarrierMgr pressureBarrierMgr;
	/**
	 * Any other manager type throws ClassCastException.
	 */
	public void SetPressureSourceBarrierMgr(IPressureSourceBarrierMgr Mgr){
		pressureBarrierMgr = (DirectionalPressureSourceBarrierMgr)Mgr;
	}
	
	public IPressureSourceBarrierMgr GetPressureSourceBarrierMgr(){
		return pressureBarrierMgr;
	}
	
	
	/**
	 * The new manager has no effect until it is passed to SetPressureSourceBarrierMgr.
	 */
	public IPressureSourceBarrierMgr CreatePressureSourceBarrierMgr(){
		 DirectionalPressureSourceBarrierMgr mgr = new DirectionalPressureSourceBarrierMgr();
		 mgr.SetPressureBase(GetPressureBase().Clone());
		 return mgr;
	}
	Boolean autoOff = false;
	public void EnableAutoOff(float timeSecs){
		autoOff = true;
		autoOffTimeInSeconds = timeSecs;
	}
	
	public void DisableAutoOff()
	{
		autoOff = false;
	}
	
	protected void ResetAutoOffCounter(){
		autoOffTimeCheck = 0.0f;
	}
	
	float autoOffTimeInSeconds = 0;
	float autoOffTimeCheck = 0;
	Set<PhysxObjectDynamic> objectsInStep = new HashSet<PhysxObjectDynamic>();
	
	/**
	 * The time is checked before it is added. With a limit of 1 s and steps of 0.5, the calls
	 * return false, false, then true.
	 */
	private Boolean IsAutoOff(float timeStep)
	{
		if (autoOff){
			if (autoOffTimeCheck >= autoOffTimeInSeconds){
				return true;
			}
			autoOffTimeCheck += timeStep;
		}
		return false;
		
	}
	
	public float GetAutoOffTime(){
		return autoOffTimeInSeconds ;
	}
	@Override
	public void ResolveCollission(PhyxObject OtherObject) {
	}

}
