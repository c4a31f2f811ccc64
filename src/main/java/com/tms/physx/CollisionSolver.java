/*
 * Resolves contacts between circles and circles, line segments or arcs. Each resolution moves
 * circles out of overlap and changes their m_Impulse. CheckIntersection tests a pair of objects by
 * type and reports a penetration distance, and each ResolveCollision overload applies the response
 * for one pair type. SharedFloatHolder0 is one static holder reused by the first two overloads to
 * receive the depth, so those calls must not run at the same time.
 */
package com.tms.physx;

import com.tms.gen.Holder;
import com.tms.physx.math.Vector3D;

public class CollisionSolver {
	/**
	 * Receives the penetration depth from IsIntersects and is reset to zero at the start of each
	 * overload that uses it.
	 */
	static private Holder<Float> SharedFloatHolder0 =new Holder<Float>(0f);

    public static void ResolveCollision(PhysxCircle Object, PhysxCircle OtherObject) // elastic collision.
    {
        // check for collisions.
        // compute the normal of collision.
        Vector3D Normal = new Vector3D();
        
        SharedFloatHolder0.setValue(0f);
        // The impulse was cleared when the contact was collected; it starts from the current
        // velocity, to which the normal change is added.
        Object.m_Impulse.Add(Object.m_Velocity);
        OtherObject.m_Impulse.Add(OtherObject.m_Velocity);
        
        if (Object.IsIntersects(OtherObject, Normal, SharedFloatHolder0)) // CHECK IF THEY COLLIDE, AND GET THE NORMAL AND PENETRATION DEPTH.
        {
            // check if we really collide.

            // first compute the relative velocity.
            Vector3D relativeVel = Vector3D.Subtract(Object.m_Velocity, OtherObject.m_Velocity);
            // now take a dot product.
            float DotV = relativeVel.Dot(Normal);
            // Resolves only when the relative velocity has a non-negative component along the
            // normal from IsIntersects; otherwise each impulse keeps just the added velocity.
            if (DotV >= 0)
            {
                // till here we got normal and relative velocity, now compute the effect of and elastic collision on the two velocities
                // the momentum transer must be opposite in sign so.

                // first move or object 1/2 the overlap.
                Object.m_Position.Add(Vector3D.Multiply(Normal, -SharedFloatHolder0.getValue() / 2f));
                // remove the overlap.
                OtherObject.m_Position.Add(Vector3D.Multiply(Normal, SharedFloatHolder0.getValue() / 2f));

                // now set the momentum transfer.
                float mv = DotV / ((1f / Object.m_Mass) + (1f / OtherObject.m_Mass));
                // mv is the normal relative speed divided by the summed inverse masses, and both
                // impulses use Object's elasticity only. For example, masses 1 and 1, DotV 4 and
                // elasticity 0.5 give mv 2 and j1 = j2 = -3, so Object gains Normal*-3 and
                // OtherObject gains Normal*+3.
                float j1 = -(Object.m_Elasticity + 1f) * mv;
                float j2 = -(Object.m_Elasticity + 1f) * mv;

                // we should add to the impulse and not set it.
                Object.m_Impulse.Add(Vector3D.Multiply(Normal, j1 / Object.m_Mass));
                // Dividing by each mass makes the lighter circle change speed more.
                OtherObject.m_Impulse.Add(Vector3D.Multiply(Normal, -j2 / OtherObject.m_Mass));
            }

        }
    }

    public static void ResolveCollision(PhysxLineSegment ln, PhysxCircle Object) // elastic collision.
    {
        // Unlike the circle pair overload, m_Impulse is not seeded with the current velocity here.
        SharedFloatHolder0.setValue(0f);
        Holder<Float>Ip1=new Holder<Float>(0f);
        Holder<Float>Ip2=new Holder<Float>(0f);
        // IsIntersects fills the signed distance of the circle center from the line and the
        // positions Ip1 and Ip2 along it; the checks below treat -1 as no position.
        if (ln.IsIntersects(Object, SharedFloatHolder0, Ip1, Ip2)) 
        {
			float Where = ln.GetShape().getLineVector().Dot(Object.m_Position);

			// Where projects the circle center onto the line direction; outside the start and end
			// positions, the contact is handled as an end cap.
			Boolean AtEnd =
					Where <= ln.GetShape().getStartPosition() ||
                    Where >= ln.GetShape().getEndPosition();
            if (!AtEnd)
            {

                /* m_reposition the object */

                // position is pretty simple.
                float dPushBack = Math.abs(SharedFloatHolder0.getValue()) - Object.getRadius();
                // dPushBack is how far the center lies inside the radius, signed by side: distance
                // 3 and radius 5 give -2, so the circle moves 2 along NormalIn; distance -3 gives
                // 2 and a move of 2 the other way.
                if (SharedFloatHolder0.getValue() < 0) dPushBack = -dPushBack;
                Object.m_Position.Add(Vector3D.Multiply(ln.GetShape().getNormalIn(), -dPushBack));

                /* compute the momentum transfer. */

                // elastic collsion.
                Vector3D OutV = Vector3D.Reflect(ln.GetShape().getNormalIn(), Object.m_Velocity);

                // Adds the reflected velocity scaled by the negated product of the circle's
                // elasticity and the line's inner elasticity for a positive distance, or its outer
                // elasticity otherwise.
                Object.m_Impulse.Add(OutV.Multiply(-Object.m_Elasticity * (SharedFloatHolder0.getValue() > 0 ? ln.getElasticityIn() : ln.getElasticityOut())));

            }
            else
            {
                
                {
                    // we must go round the end.
                    Vector3D ObjectVelocity = new Vector3D(Object.m_Velocity);
                    // The unit direction of motion is used to trace a ray from the segment end
                    // through the circle.
                    ObjectVelocity.Normalize();

					float CenterLen = ln.GetShape().getLength() / 2;
                    
					// A position below half the length means the start end was hit, and one above
					// it means the far end; when neither holds, for example when both are -1,
					// nothing changes.
					if (
                        (Ip1.getValue() < CenterLen && Ip1.getValue() != -1)
						||
                        (Ip2.getValue() < CenterLen && Ip2.getValue() != -1))
                        {

						// Picks the larger valid position, substituting the other when one is -1:
						// Ip1 2 with Ip2 -1 gives 2, and Ip1 1 with Ip2 3 gives 3.
						float IpEndFactor = Math.max((Ip1.getValue() == -1 ? Ip2.getValue() : Ip1.getValue()), 
                                                (Ip2.getValue() == -1 ?Ip1.getValue() : Ip2.getValue()));

                        
                        float dPushBack = 0;

                        Holder<Float> RayIp1 =new Holder<Float>(0f);
                        Holder<Float> RayIp2 =new Holder<Float>(0f);

                        // first of all.. get the distance to back track and remove it using the negative velocity.
                        Object.GetShape().IsIntersects(ln.GetShape().getStartPt(), ObjectVelocity, RayIp1, RayIp2);

                        // The push back is a ray hit distance: a hit near zero is used as is;
                        // otherwise the second hit is used if it is positive and either nearer
                        // than the first or the first is negative.
                        if (Math.abs(RayIp1.getValue()) < 0.0001) dPushBack = Math.abs(RayIp1.getValue());
                        else
                        {
                            if (RayIp2.getValue() > 0 &&
                                (RayIp2.getValue() < RayIp1.getValue() || RayIp1.getValue()< 0.0f))

                                dPushBack = RayIp2.getValue();
                        }

                        dPushBack = -dPushBack;

                        // Negated to move against the motion, and set to 0 when it reaches the
                        // radius or more, so this move never covers a full radius.
                        if (Math.abs(dPushBack) >= Object.getRadius()) dPushBack = 0;

                        Object.m_Position.Add( Vector3D.Multiply(ObjectVelocity,dPushBack));

						// Ipt is the contact point on the segment: the start point plus the line
						// vector scaled by IpEndFactor.
						Vector3D Ipt = Vector3D.Multiply(ln.GetShape().getLineVector(), IpEndFactor)
								.Add(ln.GetShape().getStartPt());
                        
						Vector3D NewDirection = Vector3D.Subtract(Object.m_Position, Ipt).Normalize();

						// The circle leaves the corner radially from Ipt at its current speed, and
						// no elasticity is applied.
						Object.m_Impulse.Add(NewDirection.Multiply(Object.m_Velocity.Norm()));
                    }
					else if ((Ip1.getValue() > CenterLen && Ip1.getValue() != -1)
							||
							(Ip2.getValue() > CenterLen && Ip2.getValue() != -1) ) {

						// Mirrors the start branch with the smaller valid position and a ray
						// traced from the end point, while Ipt is still built from the start
						// point.
						float IpEndFactor = Math.min((Ip1.getValue() == -1 ? Ip2.getValue() : Ip1.getValue()),
								(Ip2.getValue() == -1 ? Ip1.getValue() : Ip2.getValue()));

						float dPushBack = 0f;

						// first of all.. get the distance to back track and remove it using the negative velocity.
						Holder<Float> RayIp1 = new Holder<Float>(0f);
						Holder<Float> RayIp2 = new Holder<Float>(0f);
						
						Object.GetShape().IsIntersects(ln.GetShape().getEndPt(), ObjectVelocity, RayIp1, RayIp2);

						if (Math.abs(RayIp1.getValue()) < 0.0001) dPushBack = Math.abs(RayIp1.getValue());
						else {
							if (RayIp2.getValue() > 0 &&
									(RayIp2.getValue() < RayIp1.getValue() || RayIp1.getValue() < 0.0f))

								dPushBack = RayIp2.getValue();
						}

						dPushBack = -dPushBack;

						if (Math.abs(dPushBack) >= Object.getRadius()) dPushBack = 0;

						Object.m_Position.Add(Vector3D.Multiply(ObjectVelocity, dPushBack));

						Vector3D Ipt = Vector3D.Multiply(ln.GetShape().getLineVector(), IpEndFactor)
								.Add(ln.GetShape().getStartPt());

						Vector3D NewDirection = Vector3D.Subtract(Object.m_Position, Ipt).Normalize();

						Object.m_Impulse.Add(NewDirection.Multiply(Object.m_Velocity.Norm()));
					}
                }
            }
        }
    }


    public static void ResolveCollision(PhysxArcSegment ArcObject, PhysxCircle CircleObject)
    {
        Holder<Float> distanceToCircleFromStartPlane=new Holder<Float>(0f);
        Holder<Float> distanceToCircleFromEndPlane=new Holder<Float>(0f);
        Holder<Float> distanceTocircleAlongNormal=new Holder<Float>(0f);
                
        // Fills the signed distances of the circle from the arc's start and end planes, and its
        // depth along the arc normal.
        Boolean IsIntersects=ArcObject.GetShape().IsIntersects(
                CircleObject.GetShape(),
                distanceToCircleFromStartPlane,
                distanceToCircleFromEndPlane,
                distanceTocircleAlongNormal);


        if (IsIntersects)
        {
            // When both plane distances are non-negative, the circle lies within the arc's span
            // and is pushed along the radial direction; otherwise it bounces off the nearer
            // endpoint.
            if (distanceToCircleFromStartPlane.getValue() >= 0 &&
                distanceToCircleFromEndPlane.getValue()>= 0)
            {

                float dPushBack = distanceTocircleAlongNormal.getValue();
                Vector3D Normal = Vector3D.Subtract(CircleObject.m_Position,ArcObject.GetShape().getCenter()).Normalize();

                float Elasticity = ArcObject.getElasticityOut();

                CircleObject.m_Position.Add(Vector3D.Multiply(Normal,dPushBack));

                // If the center is inside the arc shape after the push, the normal is flipped
                // toward the center and the inner elasticity applies.
                if (ArcObject.GetShape().IsPointInside(CircleObject.m_Position))
                {
                    Normal.Invert();
                    Elasticity = ArcObject.getElasticityIn();
                }

                // Replaces the impulse with speed times both elasticities; for example, speed 10,
                // arc 0.8 and circle 0.5 give 4 along Normal.
                CircleObject.m_Impulse.CopyFrom(Normal.Multiply(CircleObject.m_Velocity.Norm() * Elasticity * CircleObject.m_Elasticity));
            }
            else
            {
                // we must go round the end.
                Vector3D CurrentDirection = new Vector3D(CircleObject.m_Velocity);
                CurrentDirection.Normalize();

                // Squared distances pick the nearer endpoint without square roots, and a tie
                // selects the end point.
                float DistanceFromCircleToStartPt2 =
                    Vector3D.Subtract(ArcObject.GetShape().getStartPt(), CircleObject.m_Position).Norm2();

                float DistanceFromCircleToEndPt2 =
                    Vector3D.Subtract(ArcObject.GetShape().getEndPt(), CircleObject.m_Position).Norm2();

                Holder<Float> RayIp1 = new Holder<Float>(0f);
                Holder<Float> RayIp2 = new Holder<Float>(0f);

                float maxPenetrationDepthAlongEdges = 0;

                // Depth is found as for line ends: it stays 0 when the ray misses and is zeroed at
                // a radius or more.
                if (CircleObject.GetShape().IsIntersects(
                    DistanceFromCircleToStartPt2 < DistanceFromCircleToEndPt2 ?
                    ArcObject.GetShape().getStartPt() :
                    ArcObject.GetShape().getEndPt(), CurrentDirection, RayIp1, RayIp2))
                {
                    if (Math.abs(RayIp1.getValue()) < 0.0001) maxPenetrationDepthAlongEdges = Math.abs(RayIp1.getValue());
                    else
                    {
                        if (RayIp2.getValue() > 0
                            && (RayIp2.getValue() < RayIp1.getValue() || RayIp1.getValue() < 0.0f))
                            maxPenetrationDepthAlongEdges = RayIp2.getValue();
                    }

                    if (maxPenetrationDepthAlongEdges >= CircleObject.getRadius())
                        maxPenetrationDepthAlongEdges = 0.0f;
                }

                CircleObject.m_Position.Add(Vector3D.Multiply(CurrentDirection,-maxPenetrationDepthAlongEdges));
                
                Vector3D NewDirection = Vector3D.Subtract(
                    CircleObject.m_Position,
					DistanceFromCircleToStartPt2 < DistanceFromCircleToEndPt2 ?
                    ArcObject.GetShape().getStartPt() :
                    ArcObject.GetShape().getEndPt());

                NewDirection.Normalize();

                // Assigns a new vector object to m_Impulse instead of copying into the existing
                // one.
                CircleObject.m_Impulse = NewDirection.Multiply(CircleObject.m_Velocity.Norm());
            }
        }
    }

    
    /**
     * Returns true and a distance only for circle-circle, line-circle and arc-circle pairs, in
     * either order; any other pair returns false and leaves distanceBetweenObject untouched.
     */
    public static Boolean CheckIntersection(PhyxObject ObjectA, PhyxObject ObjectB, Holder<Float> distanceBetweenObject)
    {
    	Boolean IsIntersects = false;

        if (ObjectA instanceof PhysxCircle && ObjectB instanceof PhysxCircle) {
                        
            PhysxCircle CircleObjectA = (PhysxCircle) ObjectA;
            PhysxCircle CircleObjectB = (PhysxCircle) ObjectB;

            // check for collisions.
            // compute the normal of collision.
            Vector3D Normal = new Vector3D();
            Holder<Float> Depth=new Holder<Float>(0f);
            if (CircleObjectA.IsIntersects(CircleObjectB, Normal, Depth)) // CHECK IF THEY COLLIDE, AND GET THE NORMAL AND PENETRATION DEPTH.
            {
                Vector3D relativeVel = Vector3D.Subtract(CircleObjectA.m_Velocity, CircleObjectB.m_Velocity);

                // Reports contact only when this sign test passes, the same test ResolveCollision
                // uses; only then is the depth written out.
                if (relativeVel.Dot(Normal) >= 0)
                {
                    distanceBetweenObject.setValue(Depth.getValue());
                    IsIntersects = true;
                }
            }
        }
        else if ((ObjectA instanceof PhysxLineSegment && ObjectB instanceof PhysxCircle) ||
                 (ObjectA instanceof PhysxCircle && ObjectB instanceof PhysxLineSegment))
        {
            PhysxLineSegment LineObjectA;
            PhysxCircle CircleObjectB;

            if (ObjectA instanceof PhysxLineSegment)
            {
                LineObjectA = (PhysxLineSegment)ObjectA;
                CircleObjectB = (PhysxCircle)ObjectB;
            }
            else
            {
                LineObjectA = (PhysxLineSegment)ObjectB;
                CircleObjectB = (PhysxCircle)ObjectA;
            }

            Holder<Float> DepthToCenter=new Holder<Float>(0f);
            Holder<Float> Ip1=new Holder<Float>(0f);
            Holder<Float> Ip2=new Holder<Float>(0f);

            if (LineObjectA.IsIntersects(CircleObjectB, DepthToCenter,Ip1,Ip2))
            {
                IsIntersects = true;

			    float Where = LineObjectA.GetShape().getLineVector().Dot(CircleObjectB.m_Position);

                Boolean AtEnd =
                    Where <= LineObjectA.GetShape().getStartPosition() ||
                    Where >= LineObjectA.GetShape().getEndPosition();

                if (!AtEnd)
                {
                    // For a line that cannot move, a circle inside the span whose velocity points
                    // along the side it is on is not reported, so it can leave without being
                    // pushed back.
                    if (!LineObjectA.IsMoveEnabled())
                    {
                        if (DepthToCenter.getValue() > 0)
                        {
                            if (LineObjectA.GetShape().getNormalIn().Dot(CircleObjectB.m_Velocity) > 0)
                            {
                                IsIntersects = false;
                            }
                        }

                        else
                        {
                            if ((-LineObjectA.GetShape().getNormalIn().Dot(CircleObjectB.m_Velocity)) > 0)
                            {
                                IsIntersects = false;
                            }
                        }
                    }
                }
                else
                {
                    float CenterLen = LineObjectA.GetShape().getLength() / 2;
                    if (
                        (Ip1.getValue() < CenterLen && Ip1.getValue() != -1)
                        ||
                        (Ip2.getValue() < CenterLen && Ip2.getValue() != -1))
                    {
                        // we must go round the end.
                        distanceBetweenObject.setValue(-100f);
                    }
                    else
                    {
                        distanceBetweenObject.setValue(-100f);
                    }
                }

                if (IsIntersects)
                {
                    distanceBetweenObject.setValue(DepthToCenter.getValue());
                }
            }
        }

        else if ((ObjectA instanceof PhysxCircle && ObjectB instanceof PhysxArcSegment) ||
                 (ObjectB instanceof PhysxCircle && ObjectA instanceof PhysxArcSegment))
        {
            PhysxCircle CircleObject;
            PhysxArcSegment ArcObject;

            if (ObjectA instanceof PhysxCircle)
            {
                CircleObject = (PhysxCircle )(ObjectA);
                ArcObject = (PhysxArcSegment)(ObjectB);
            }
            else
            {
                CircleObject = (PhysxCircle)(ObjectB);
                ArcObject = (PhysxArcSegment)(ObjectA);
            }

            // Arc pairs are handed entirely to the arc object, which receives
            // distanceBetweenObject.
            IsIntersects = ArcObject.IsIntersects(CircleObject, distanceBetweenObject);
        }
        
        return IsIntersects;
    }

    
}
