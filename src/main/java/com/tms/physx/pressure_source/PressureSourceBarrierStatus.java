/*
 * Outcome values for a barrier check; the omnidirectional manager only ever reports None.
 */
package com.tms.physx.pressure_source;

public enum PressureSourceBarrierStatus {
    Complete,
    Partial,
    None
}
