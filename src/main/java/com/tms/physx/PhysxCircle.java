/*
 * A dynamic circle body that keeps a Circle shape in step with its inherited position, tests
 * circle-circle overlap and applies an impulse-based response between two circles. Responses build
 * up in m_Impulse, which World2D later copies into the velocity. ResolveCollission first lets the
 * base class notify subscribers, then picks the solver overload from the other object's type.
 */
package com.tms.physx;

import com.tms.gen.Holder;
import com.tms.physx.math.Circle;
import com.tms.physx.math.Vector3D;

public class PhysxCircle extends PhysxObjectDynamic {
    public float getRadius() {
        return circle.m_Radius;
    }

    public void setRadius(float value) {
        circle.m_Radius=value;
    }

    Circle circle;
    public PhysxCircle(float Radius) {
        circle = new Circle(Radius, new Vector3D(0,0,0));
    }

    public PhysxCircle(float Radius, Vector3D Position, Vector3D Velocity, float mass) {
        super(Position, Velocity, mass);
        circle = new Circle(Radius, Position);
    }

    public Circle GetShape()
    {
        // This assigns the position vector itself as the center, so afterwards the shape and the
        // body share one vector and the center follows every later position change.
        circle.m_Center = m_Position;
        return circle;
    }

    public Boolean IsIntersects(PhysxCircle Other, Vector3D Normal, Holder<Float> Depth)
    {
        // Current positions are copied into both shapes' centers so the test never uses a stale
        // center.
        circle.m_Center.CopyFrom(m_Position);
        Other.circle.m_Center.CopyFrom(Other.m_Position);
        return circle.IsIntersects(Other.circle, Normal, Depth);
    }

    public static void ResolveCollision(PhysxCircle Object, PhysxCircle OtherObject)
    {
        Vector3D Normal = new Vector3D();
        Holder<Float> Depth = new Holder<Float>(0.0f);
        // The impulse was cleared when the contact was collected; it starts from the current
        // velocity, to which the normal change is added.
        Object.m_Impulse.Add(Object.m_Velocity);
        OtherObject.m_Impulse.Add(OtherObject.m_Velocity);
        if (Object.IsIntersects(OtherObject, Normal, Depth)) {
            {
                Vector3D relativeVel = Vector3D.Subtract(Object.m_Velocity, OtherObject.m_Velocity);
                float DotV = relativeVel.Dot(Normal);
                // Only a non-negative relative speed along the normal gets a response; otherwise
                // each impulse holds just its own velocity.
                if (DotV >= 0) {
                    {
                        // Each body is pushed out by half the overlap, in opposite directions
                        // along the normal.
                        Object.m_Position.Add(Vector3D.Multiply(Normal, -Depth.getValue() / 2));
                        OtherObject.m_Position.Add(Vector3D.Multiply(Normal, Depth.getValue() / 2));
                    }
                    // Example: masses 1 and 1, elasticity 1, DotV 4 give mv = 4 / 2 = 2 and j =
                    // -(1 + 1) * 2 = -4, so the first impulse gains -4 along the normal and the
                    // second gains +4.
                    float mv = DotV / (1 / Object.m_Mass + 1 / OtherObject.m_Mass);
                    float j1 = -(Object.m_Elasticity + 1) * mv;
                    float j2 = -(Object.m_Elasticity + 1) * mv;
                    Object.m_Impulse.Add(Vector3D.Multiply(Normal, j1 / Object.m_Mass));
                    OtherObject.m_Impulse.Add(Vector3D.Invert(Normal).Multiply(j2 / OtherObject.m_Mass));
                }
            }
        }
    }

    public void ResolveCollission(PhyxObject OtherObject) {
        super.ResolveCollission(OtherObject);
        if(OtherObject instanceof PhysxLineSegment) {
            CollisionSolver.ResolveCollision((PhysxLineSegment)OtherObject, this);
        } else if(OtherObject instanceof PhysxCircle) {
            CollisionSolver.ResolveCollision((PhysxCircle)OtherObject, this);
        } else if(OtherObject instanceof PhysxArcSegment) {
            CollisionSolver.ResolveCollision((PhysxArcSegment)OtherObject, this);
        }
    }
}
