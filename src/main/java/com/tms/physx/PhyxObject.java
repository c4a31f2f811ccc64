/*
 * Shared base of all bodies, holding an id, a tag, an optional bounding box and collision
 * notification. World2D records each contact partner through AddCollidedObject. ResolveCollission
 * then hands each side's list to its subscribers and empties it.
 */
package com.tms.physx;

import com.tms.physx.math.Rect2D;

import java.util.ArrayList;
import java.util.List;

public abstract class PhyxObject {
    List<PhyxObject> collidedObjects = new ArrayList<PhyxObject>();
    List<ICollisionEventSubscriber> collisionSubscribers = new ArrayList<ICollisionEventSubscriber>();
    String Id;
    Object tag;
    Rect2D boundingBox = null;

    /**
     * The list is cleared after the first notification, so an object in several contacts of one
     * pass gets its full list once and empty lists for its later contacts; a subscriber must copy
     * the list to keep it.
     */
    public void ResolveCollission(PhyxObject OtherObject) {
        if(null != collisionSubscribers) {
            for(int i = 0; i< collisionSubscribers.size(); i++) {
                collisionSubscribers.get(i).OnCollide(collidedObjects);
            }
            collidedObjects.clear(); //reset it
        }

        if(null != OtherObject.collisionSubscribers) {
            for(int i = 0; i< OtherObject.collisionSubscribers.size(); i++) {
                OtherObject.collisionSubscribers.get(i).OnCollide(OtherObject.collidedObjects);
            }
            OtherObject.collidedObjects.clear(); //reset it
        }
    }

    public void AddCollisionSubscriber(ICollisionEventSubscriber subscriber){
        collisionSubscribers.add(subscriber);
    }

    void AddCollidedObject(PhyxObject Object) {
        collidedObjects.add(Object);
    }

    public void SetTag(Object tag){
        this.tag=tag;
    }

    public Object GetTag(){
        return tag;
    }

    public void SetId(String Id){
        this.Id=Id;
    }

    public String GetId(){
        return Id;
    }

    public Rect2D getBoundingBox() {
        return boundingBox;
    }

    /**
     * Keeps its own Rect2D, created on the first call, and refills it from box on every call.
     */
    public void setBoundingBox(Rect2D box) {
        if(null == boundingBox )
            boundingBox = new Rect2D();
        boundingBox.copyFrom(box);
    }
}
