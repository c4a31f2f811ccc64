/*
 * The contract between the physics step and a pressure source: per-object processing, plus
 * creating and attaching a barrier manager.
 */
package com.tms.physx.pressure_source;

import com.tms.physx.PhysxObjectDynamic;

public interface IPressureSource {
	public void ProcessObject(PhysxObjectDynamic Object, float t);
	public void SetPressureSourceBarrierMgr(IPressureSourceBarrierMgr Mgr);
	public IPressureSourceBarrierMgr GetPressureSourceBarrierMgr();
	public IPressureSourceBarrierMgr CreatePressureSourceBarrierMgr();
}
