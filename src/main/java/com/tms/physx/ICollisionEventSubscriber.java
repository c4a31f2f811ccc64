/*
 * Callback that receives the list of objects a body has collided with.
 */
package com.tms.physx;

import java.util.List;

public interface ICollisionEventSubscriber {
    void OnCollide(List<PhyxObject> listObj);
}
