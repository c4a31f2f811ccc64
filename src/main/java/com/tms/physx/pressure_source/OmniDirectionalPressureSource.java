/*
 * Shared base for point pressure sources: it holds the source location, the force and an optional
 * barrier manager, and leaves per-object force application to subclasses through ProcessObject.
 * The location is written via CopyFrom into the field's own vector, while GetLocation hands back
 * that vector itself.
 */
package com.tms.physx.pressure_source;

import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.PhysxObjectStatic;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;

public abstract class OmniDirectionalPressureSource extends PhysxObjectStatic implements IPressureSource {

    Vector3D location = new Vector3D();
    float force;
    OmniDirectionalPressureSourceBarrierMgr pressureSourceBarrierMgr;

    public OmniDirectionalPressureSource(Vector3D location, float force) {
        this.location.CopyFrom(location);
        this.force = force;
    }

    public void SetForce(float force) {
        this.force = force;
    }

    public float GetForce() {
        return force;
    }

    public void SetLocation(Vector3D location) {
        this.location.CopyFrom(location);
    }

    public Vector3D GetLocation() {
        return location;
    }

    @Override
    public void SetPressureSourceBarrierMgr(IPressureSourceBarrierMgr pressureSourceBarrierMgr) {
        // The cast throws ClassCastException for any other manager implementation; null is stored
        // as is.
        this.pressureSourceBarrierMgr = (OmniDirectionalPressureSourceBarrierMgr) pressureSourceBarrierMgr;
    }

    @Override
    public IPressureSourceBarrierMgr CreatePressureSourceBarrierMgr() {
        // The new manager starts at the current location but is not installed; pass it to
        // SetPressureSourceBarrierMgr.
        OmniDirectionalPressureSourceBarrierMgr mgr = new OmniDirectionalPressureSourceBarrierMgr();
        mgr.SetLocation(location);

        return mgr;
    }

    @Override
    public IPressureSourceBarrierMgr GetPressureSourceBarrierMgr() {
        return pressureSourceBarrierMgr;
    }

    @Override
    abstract public void ProcessObject(PhysxObjectDynamic Object, float timeStep);

    @Override
    public void ResolveCollission(PhyxObject OtherObject) {
    }

}
