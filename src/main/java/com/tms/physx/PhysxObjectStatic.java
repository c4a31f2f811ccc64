/*
 * Marker base for obstacles that World2D stores apart from moving bodies.
 */
package com.tms.physx;

public abstract class PhysxObjectStatic extends PhyxObject {
}
