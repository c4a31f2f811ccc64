/*
 * Changes the velocity of circle-shaped dynamic objects near a point source. ProcessObject reuses
 * one Circle set to the source location and range, tests it against the object's circle, and adds
 * a velocity change along the returned normal. With isIgnoreBarriers true, its default, the
 * barrier manager is never consulted.
 */
package com.tms.physx.pressure_source;

import com.tms.gen.Holder;
import com.tms.physx.PhysxCircle;
import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.math.Circle;
import com.tms.physx.math.Vector3D;

public class OmniDirectionalCircularPressureSource extends OmniDirectionalPressureSource {

    boolean isIgnoreBarriers = true;
    float radius = 0;

    Circle sourceShape = new Circle(0, new Vector3D());

    public OmniDirectionalCircularPressureSource(Vector3D location, float force, float radius) {
        super(location, force);
        this.radius = radius;
    }

    public void SetForceRange(float radius) {
        this.radius = radius;
    }

    public float GetForceRange() {
        return radius;
    }

    @Override
    public void ProcessObject(PhysxObjectDynamic Object, float timeStep) {

        sourceShape.m_Center = GetLocation();
        sourceShape.m_Radius = GetForceRange();

        // The status holder is only a required out parameter; nothing reads it afterward.
        Holder<PressureSourceBarrierStatus> Status = new Holder<PressureSourceBarrierStatus>(PressureSourceBarrierStatus.None);

        if (isIgnoreBarriers
                || GetPressureSourceBarrierMgr() != null && GetPressureSourceBarrierMgr().CanApplyPressureOnObject(Object, Status)) {

            if (Object instanceof PhysxCircle) {

                PhysxCircle circleObject = (PhysxCircle) Object;

                Vector3D Normal = new Vector3D();
                Holder<Float> Depth = new Holder<Float>(0f);

                if (sourceShape.IsIntersects(circleObject.GetShape(), Normal, Depth)) {

                    // Force is scaled by the absolute IsPointInCircle result for the object's
                    // center over radius squared, so radius must be nonzero for a finite value.
                    float forcePercentage = GetForce()
                            * Math.abs(sourceShape.IsPointInCircle(circleObject.m_Position) / (radius * radius));

                    // Example: scaled force 10, mass 2 and timeStep 0.1 give acceleration 5 and a
                    // velocity change of 0.5 along Normal.
                    float acceleration = forcePercentage / Object.m_Mass;
                    Object.m_Velocity.Add(Normal.Multiply(acceleration * timeStep));

                }

            }

        }

    }

}
