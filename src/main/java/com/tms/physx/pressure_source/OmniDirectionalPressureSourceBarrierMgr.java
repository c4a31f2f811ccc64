/*
 * Decides whether a point source can reach a dynamic object, given a list of static obstacles.
 * Only line-segment obstacles are tested: if the ray from the stored source location to the
 * object's position crosses the segment, the object is blocked unless the source and the object
 * lie strictly on the same side of the segment's plane. An empty list always allows pressure.
 */
package com.tms.physx.pressure_source;

import com.tms.gen.Holder;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.PhysxObjectStatic;
import com.tms.physx.math.Plane;
import com.tms.physx.math.Vector3D;

import java.util.ArrayList;
import java.util.List;

public class OmniDirectionalPressureSourceBarrierMgr implements IPressureSourceBarrierMgr {

    List<PhysxObjectStatic> Obstacles = new ArrayList<PhysxObjectStatic>();
    Vector3D pressureSourceLocation = new Vector3D();

    public void SetLocation(Vector3D _pressureSourceLocation) {
        this.pressureSourceLocation.CopyFrom(_pressureSourceLocation);
    }

    @Override
    public Boolean CanApplyPressureOnObject(PhysxObjectDynamic Object, Holder<PressureSourceBarrierStatus> Status) {

        // Status is reset here and never set to anything else.
        Status.setValue(PressureSourceBarrierStatus.None);

        // check whether any obstacle blocks the way from the source to the object
        for (int i = 0; i < Obstacles.size(); i++) {

            PhysxObjectStatic obstacle = Obstacles.get(i);
            if (obstacle instanceof PhysxLineSegment) {

                PhysxLineSegment ln = (PhysxLineSegment) obstacle;
                Plane lp = ln.GetShape().GetLineSegmentPlane();

                Boolean RayIntersectWithLine = ln.GetShape().IsRayIntersects(pressureSourceLocation, Object.m_Position);

                if (!RayIntersectWithLine) {
                    continue;
                }

                // Example: signed distances 3 and -2 block; 3 and 1 pass; a zero distance on
                // either side blocks.
                if (lp.DistanceTo(Object.m_Position) > 0 && lp.DistanceTo(pressureSourceLocation) > 0
                        || lp.DistanceTo(Object.m_Position) < 0 && lp.DistanceTo(pressureSourceLocation) < 0) {
                    ;
                } else {

                    // source and object are not on the same side of the line's plane, so it is blocked
                    return false;
                }

            }

        }

        return true;

    }

    @Override
    public void AddObstacle(PhysxObjectStatic Obstacle, Boolean IsLastObject) {
        // IsLastObject is not used, and the same obstacle can be added twice.
        Obstacles.add(Obstacle);
    }

}
