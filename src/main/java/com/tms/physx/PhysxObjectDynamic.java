/*
 * Base state for moving bodies: position, velocity, an impulse accumulator that World2D copies
 * into the velocity after contacts are resolved, mass and elasticity that both default to 1, and a
 * flag that gates pressure-source forces.
 */
package com.tms.physx;

import com.tms.physx.math.Vector3D;

public abstract class PhysxObjectDynamic extends PhyxObject {
    public Vector3D m_Position = new Vector3D();
    public Vector3D m_Velocity = new Vector3D();
    public Vector3D m_Impulse = new Vector3D();
    public float    m_Mass = 1.0f;
    public float    m_Elasticity = 1.0f;
    public Object Tag;
    public Boolean IsForceEnabled = true;
    public PhysxObjectDynamic() {}
    public PhysxObjectDynamic(Vector3D position, Vector3D velocity, float mass) {
        m_Position.CopyFrom(position);
        m_Velocity.CopyFrom(velocity);
        m_Mass = mass;
    }
}
