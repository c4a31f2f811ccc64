/*
 * A static line obstacle that wraps a LineSegment. It tests circles against the line, reports
 * which side a point is on, and passes circle contacts to CollisionSolver. When move is enabled,
 * GridSpacePartitioner places the segment in cells by its bounding box instead of by the exact
 * line, and a segment with no bounding box goes into no cell.
 */
package com.tms.physx;

import com.tms.gen.Holder;
import com.tms.physx.math.LineSegment;
import com.tms.physx.math.Vector3D;

public class PhysxLineSegment extends PhysxObjectStatic {
    LineSegment Line;

    float elasticityIn, elasticityOut;

    public float getElasticityIn(){
        return elasticityIn;
    }

    public void setElasticityIn(float value) {
        elasticityIn=value;
    }

    public float getElasticityOut(){
        return elasticityOut;
    }
    public void setElasticityOut(float value){
        elasticityOut=value;
    }
    protected boolean isMoveEnabled = false;

    public PhysxLineSegment()
    {
        setElasticityIn(1.0f);
        setElasticityOut(1.0f);
        Line = new LineSegment();
    }

    public Boolean IsMoveEnabled() {
        return isMoveEnabled;
    }
    /**
     * The grid reads this flag only when it registers the segment, so set it before
     * AddStaticObject or setGameBoardSize.
     */
    public void SetMoveEnabled(Boolean enable) {
        isMoveEnabled = enable; //This enable dynamic handling of this line segment
    }

    public LineSegment GetShape()
    {
        return Line;
    }

    public Boolean IsIntersects(PhysxObjectDynamic Object, Holder<Float> DepthToCenterAlongNormal, Holder<Float> Ip1, Holder<Float> Ip2)
    {
        // Outputs are reset first, so a null object returns false with depth 0 and both Ip values
        // at -1.
        DepthToCenterAlongNormal.setValue(0.0f);
        Ip1.setValue(-1.0f);
        Ip2.setValue(-1.0f);
        Boolean Intersect = false;
        // A dynamic object that is not a PhysxCircle makes this cast throw; the null check only
        // catches a null argument.
        PhysxCircle ObjCircle = (PhysxCircle)Object;
        if(ObjCircle!=null)
        {
            Intersect = Line.IsIntersects(ObjCircle.GetShape(), DepthToCenterAlongNormal, Ip1, Ip2);
        }
        return Intersect;
    }

    public Boolean IsAbove(Vector3D Pt)
    {
        return Line.IsAbove(Pt);
    }

    public void ResolveCollission(PhyxObject OtherObject) {
        super.ResolveCollission(OtherObject);
        if(OtherObject instanceof PhysxCircle) {
            CollisionSolver.ResolveCollision(this, (PhysxCircle)OtherObject);
        }
    }
}
