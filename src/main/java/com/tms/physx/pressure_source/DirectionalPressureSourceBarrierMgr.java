/*
 * Works out how static obstacles shade a pressure base. AddObstacle turns line and arc obstacles
 * into points and keeps, for each position along the base, the nearest distance. On the call
 * flagged IsLastObject it sorts those positions. CanApplyPressureOnObject samples a circle at unit
 * steps along the base, groups the blocked samples into regions, stores them for the source, and
 * sets Status.
 */
package com.tms.physx.pressure_source;

import android.util.Pair;

import com.tms.gen.Holder;
import com.tms.physx.PhysxArcSegment;
import com.tms.physx.PhysxCircle;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.PhysxObjectStatic;
import com.tms.physx.math.LineSegment;
import com.tms.physx.math.Vector3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DirectionalPressureSourceBarrierMgr implements IPressureSourceBarrierMgr {

	LineSegment pressureSourceBase = null;
	HashMap<Float, DistanceMap> ObstacleInfoThroughSource = new HashMap<Float, DistanceMap>();
	List<Pair<Float, Float>> NonVisibleRegionsOnObject = new ArrayList<Pair<Float, Float>>();

	public DirectionalPressureSourceBarrierMgr() {

	}

	public void SetPressureBase(LineSegment pressureSourceBase) {
		this.pressureSourceBase = pressureSourceBase;
	}

	public List<Pair<Float, Float>> GetNonVisiblePlacesAlongPressureSourceForLastObject() {
		return NonVisibleRegionsOnObject;
	}
	/**
	 * Stays null until AddObstacle is called with IsLastObject true. Until then, every object is
	 * reported as unshaded.
	 */
	float[] sortedDistance; 
	@Override
	public Boolean CanApplyPressureOnObject(PhysxObjectDynamic Object, Holder<PressureSourceBarrierStatus> Status){
		Status.setValue(PressureSourceBarrierStatus.None);
		if (sortedDistance == null || sortedDistance.length == 0) {
			return true;
		}

		if (!(Object instanceof PhysxCircle)) {
			return false;
		}

		PhysxCircle circle = (PhysxCircle) Object;
		Vector3D Pt1 = Vector3D.Subtract(circle.m_Position,
				Vector3D.Multiply(pressureSourceBase.getLineVector(), circle.getRadius()));


			// A new list on each call. The source reads it afterwards through
			// GetNonVisiblePlacesAlongPressureSourceForLastObject, so it belongs to the most recent
			// object only.
			NonVisibleRegionsOnObject = new ArrayList<Pair<Float, Float>>();
			float lastWhere = 0;
			List<Float> openRegion = new ArrayList<Float>();
			// samples the circle every unit along the pressure base, from one end to the other
			for (float i = -circle.getRadius(); i <= circle.getRadius(); i++){ 
				Vector3D pt = Vector3D.Multiply(pressureSourceBase.getLineVector(), i).Add(circle.m_Position);
				float distance = pressureSourceBase.GetLineSegmentPlane().DistanceTo(pt);
				float where = pressureSourceBase.getLineVector().Dot(pt);
				Boolean barrierPresent = IsBarrierPresent(where, distance);
				if (barrierPresent && openRegion.size() == 0) {
					openRegion.add(where);
				} 
				// A region ends at the previous sample when a clear sample follows, or at the
				// current sample when the blocked run reaches the end.
				if ((barrierPresent == false || i + 1 > circle.getRadius()) && openRegion.size() == 1) {	
					openRegion.add(barrierPresent ? where : lastWhere);
					NonVisibleRegionsOnObject.add(new Pair<Float, Float>(openRegion.get(0), openRegion.get(1)));
					openRegion.clear();
				}
				lastWhere = where;
				// With radius 2.5 this break stops the loop at 2.5. With radius 2.3 the last
				// sample is 1.7, and the loop condition ends it.
				if (i == circle.getRadius()) {
					break;
				}
			}
			// Status follows the blocked regions: none None, one from the first sample to the last
			// Complete, any other Partial.
			if (NonVisibleRegionsOnObject.size() == 0) {
				Status.setValue(PressureSourceBarrierStatus.None);
				return false;
			}
			// Complete needs exact float matches at both the first and the last sample positions.
			if (NonVisibleRegionsOnObject.size() > 1
					|| NonVisibleRegionsOnObject.get(0).first != pressureSourceBase.getLineVector().Dot(Pt1)
					|| NonVisibleRegionsOnObject.get(0).second != lastWhere) {
				Status.setValue(PressureSourceBarrierStatus.Partial);
				return true;
			} 
			if (NonVisibleRegionsOnObject.size() == 1) {
				Status.setValue(PressureSourceBarrierStatus.Complete);
				return true;
			}
		
		return false;
	}

	/**
	 * A sample is blocked only if the nearest key at or past where is within 1 unit ahead and that
	 * obstacle is no farther away than d. For example, with keys 3 and 7, where 2.5 checks key 3,
	 * while where 4 is clear.
	 */
	private Boolean IsBarrierPresent(float where, float d) {

		for (int i = 0; i < sortedDistance.length; i++) {
			if (sortedDistance[i] >= where) {
				if (sortedDistance[i] - where <= 1.0f) {
					return ObstacleInfoThroughSource.get(sortedDistance[i]).distanceToPressureBaseAlongNormal <= d;
				} else {
					return false;
				}
			}			
		}
		return false;
	}

	@Override
	public void AddObstacle(PhysxObjectStatic Obstacle, Boolean IsLastObject) {
		AddToDistanceMap(Obstacle, IsLastObject);
		// Obstacles added after this call are not seen until another last-flagged call.
		if (IsLastObject){
			sortedDistance = new float[ObstacleInfoThroughSource.keySet().size()];
			Float[] temp = ObstacleInfoThroughSource.keySet().toArray(new Float[0]);
			for (int i = 0; i < temp.length; i++) {
				sortedDistance[i] = temp[i];
			}
			Arrays.sort(sortedDistance);
		}
	}

	/**
	 * Stores, for each position along the pressure base, the distance of the
	 * obstacle from the base along its normal.
	 * If the same position is hit more than once, the nearest obstacle is stored.
	 * @param stObject
	 */
	private void AddToDistanceMap(PhysxObjectStatic stObject, Boolean IsLastObject) {
	
		List<Vector3D> linePts = new ArrayList<Vector3D>();
		// Types other than line and arc obstacles add nothing.
		if (stObject instanceof PhysxLineSegment) {
			LineSegment ln = ((PhysxLineSegment) stObject).GetShape();
			linePts = GenerateLinePoints(Math.round(ln.getStartPt().x),
					Math.round(ln.getStartPt().y), Math.round(ln.getEndPt().x),
					Math.round(ln.getEndPt().y));
		} else if (stObject instanceof PhysxArcSegment) {
			linePts = ((PhysxArcSegment) stObject).GetShape().GeneratePoints(3.0f);
		}
		float d, where, oldHeight;
		for (int i = 0; i < linePts.size(); i++) {
			Vector3D pt = linePts.get(i);
			d = pressureSourceBase.GetLineSegmentPlane().DistanceTo(pt);
			if (d < 0){
				continue;
			}
			where = pressureSourceBase.getLineVector().Dot(pt);
			if (pressureSourceBase.IsDeltaPosInsideLine(where) == false){
				continue; // there is no effect of obstacle on the source since its beyond line segment
			}			
			// -1 means no entry yet, since negative distances were skipped above.
			oldHeight = -1.0f;
			if (ObstacleInfoThroughSource.containsKey(where)) {
				
				oldHeight = ObstacleInfoThroughSource.get(where).distanceToPressureBaseAlongNormal;
				if (d < oldHeight) {
					ObstacleInfoThroughSource.remove(where);
				}
			}
			if (oldHeight == -1f || d < oldHeight) {
				ObstacleInfoThroughSource.put(where, new DistanceMap(where, d));
			}

		}
	}	

	/**
	 * Bresenham stepping, with both ends included. For example, (0,0) to (3,1) gives
	 * (0,0),(1,0),(2,1),(3,1). The loop stops only when the rounded endpoint is reached exactly.
	 */
	List<Vector3D> GenerateLinePoints(float x0, float y0, float x1, float y1) {
		float dx = Math.abs(x1 - x0);
		float dy = Math.abs(y1 - y0);
		float sx = (x0 < x1) ? 1 : -1;
		float sy = (y0 < y1) ? 1 : -1;
		float err = dx - dy;
		float e2;
		List<Vector3D> pt = new ArrayList<Vector3D>();
		while (true) {	
			pt.add(new Vector3D(x0, y0, 0));
			if ((x0 == x1) && (y0 == y1))
				break;
			e2 = 2 * err;
			if (e2 > -dy) {
				err -= dy;
				x0 += sx;
			}
			if (e2 < dx) {
				err += dx;
				y0 += sy;
			}
		}
		return pt;
	}
	private class DistanceMap {
		public float distanceFromPressureBaseStart;
		public float distanceToPressureBaseAlongNormal;

		public DistanceMap(float distanceFromPressureBaseStart, float distanceToPressureBaseAlongNormal) {
			this.distanceFromPressureBaseStart = distanceFromPressureBaseStart;
			this.distanceToPressureBaseAlongNormal = distanceToPressureBaseAlongNormal;

		}
	}
}
