/*
 * A static arc obstacle that tests circles for contact and passes the response to CollisionSolver.
 * The geometry is an Arc built once in the constructor, and IsIntersects reduces the arc's three
 * plane distances to one penetration depth. The In and Out elasticities both start at 1.0 and are
 * only stored and returned here.
 */
package com.tms.physx;

import com.tms.gen.Holder;
import com.tms.physx.math.Arc;
import com.tms.physx.math.Vector3D;

public class PhysxArcSegment extends PhysxObjectStatic {
    private Arc arcSegment;
    float elasticityIn, elasticityOut;

    public float getElasticityIn(){
        return elasticityIn;
    }

    public void setElasticityIn(float value){
        elasticityIn = value;
    }

    public float getElasticityOut(){
        return elasticityOut;
    }

    public void setElasticityOut(float value){
        elasticityOut = value;
    }

    /**
     * Both elasticities are set to 1.0 before the shape is built, and the center vector is passed
     * to Arc as given.
     */
    public PhysxArcSegment(float startAngle, float stopAngle, float Radius, Vector3D associatedCircleCenter) {
        setElasticityIn(1.0f);
        setElasticityOut(1.0f);
        arcSegment = new Arc(startAngle, stopAngle, Radius, associatedCircleCenter);
    }

    public Arc GetShape() {
        return arcSegment;
    }

    //Depth along the normal when the circle lies between both end planes, otherwise the smaller end plane distance
    public Boolean IsIntersects(PhysxObjectDynamic OtherObject, Holder<Float> PenetrationDepthMax)
    {
        Boolean IsIntersects = false;
        // The depth is zeroed first, so a non-circle object returns false with depth 0.
        PenetrationDepthMax.setValue(0.0f);
        if(OtherObject instanceof PhysxCircle) {
            PhysxCircle CircleObject = (PhysxCircle) OtherObject;
            Holder<Float> distanceToCircleFromStartPlane = new Holder<Float>(0.0f);
            Holder<Float> distanceToCircleFromEndPlane = new Holder<Float>(0.0f);
            Holder<Float> distanceTocircleAlongNormal = new Holder<Float>(0.0f);
            IsIntersects = arcSegment.IsIntersects(CircleObject.GetShape(), distanceToCircleFromStartPlane, distanceToCircleFromEndPlane, distanceTocircleAlongNormal);
            // Example: start and end distances of 3 and 5 are both positive, so the depth is the
            // absolute normal distance; with -2 and 4 the depth is |min(-2, 4)| = 2.
            if (distanceToCircleFromStartPlane.getValue() > 0.0f && distanceToCircleFromEndPlane.getValue() > 0.0f) {
                PenetrationDepthMax.setValue(Math.abs(distanceTocircleAlongNormal.getValue()));
            } else {
                PenetrationDepthMax.setValue(Math.abs(Math.min(distanceToCircleFromStartPlane.getValue(), distanceToCircleFromEndPlane.getValue())));
            }
        }
        return IsIntersects;
    }

    public void ResolveCollission(PhyxObject OtherObject) {
        // The base call notifies both objects' collision subscribers before the response is
        // computed.
        super.ResolveCollission(OtherObject);
        if(OtherObject instanceof PhysxCircle) {
            CollisionSolver.ResolveCollision(this, (PhysxCircle)OtherObject);
        }
    }
}
