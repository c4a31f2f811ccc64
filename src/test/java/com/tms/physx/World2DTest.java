/*
 * Plain JUnit tests of the World2D physics engine and its collision, pressure-source and grid
 * helpers. The helpers build a 480 by 800 board with a chosen gravity, radius-10 circles of mass
 * 1, segments whose inner normal points up, and an upward directional source; run steps the world
 * at 1/60 s. Each test places balls so that the expected speeds follow from momentum, elasticity
 * or force times time, with the numbers traced at the asserts.
 */
package com.tms.physx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.tms.gen.Holder;
import com.tms.physx.math.Vector3D;
import com.tms.physx.pressure_source.ConstantDirectionalPressureSource;
import com.tms.physx.pressure_source.OmniDirectionalCircularPressureSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class World2DTest {

    private static World2D world(float gravity) {
        World2D world = new World2D();
        world.setGravity(gravity);
        world.setGameBoardSize(new Pair<Float, Float>(480f, 800f));
        return world;
    }

    private static PhysxCircle ball(float x, float y, float vx, float vy) {
        // The last argument is the mass; the heavy ball below uses 2 and gets half the push.
        PhysxCircle ball = new PhysxCircle(10, new Vector3D(x, y, 0), new Vector3D(vx, vy, 0), 1f);
        return ball;
    }

    private static PhysxLineSegment line(float x0, float y0, float x1, float y1, float elasticityIn, float elasticityOut) {
        PhysxLineSegment line = new PhysxLineSegment();
        line.GetShape().setStartPt(new Vector3D(x0, y0, 0));
        line.GetShape().setEndPt(new Vector3D(x1, y1, 0));
        // With the normal pointing up, the side above the line is the inner side and uses
        // elasticityIn.
        line.GetShape().setNormalIn(new Vector3D(0, 1, 0));
        line.setElasticityIn(elasticityIn);
        line.setElasticityOut(elasticityOut);
        return line;
    }

    /** Pushes up from a 100-wide base at y -200, over a range of 100. */
    private static ConstantDirectionalPressureSource upwardSource() {
        return new ConstantDirectionalPressureSource(new Vector3D(0, 1, 0), 100, 100, new Vector3D(0, -200, 0));
    }

    private static void run(World2D world, float seconds) {
        // seconds * 60 steps, so 1.5 seconds is 90 steps of 1/60 s.
        for (int i = 0; i < seconds * 60; i++) {
            world.SimulateEx(1 / 60f);
        }
    }

    @Test
    public void ballFallsAndComesToRestOnTheBoardBottom() {
        World2D world = world(10);
        PhysxCircle ball = ball(0, 0, 0, 0);
        world.AddObject(ball);
        run(world, 3);
        assertTrue(ball.m_Position.y < -30);
        run(world, 200);
        // -390 is the bottom of an 800-high board centred on 0 (-400) plus the radius of 10.
        assertEquals(-390, ball.m_Position.y, 1);
        assertEquals(0, ball.m_Velocity.y, 1);
    }

    @Test
    public void twoBallsMeetingExchangeTheirSpeeds() {
        World2D world = world(0);
        PhysxCircle left = ball(-50, 0, 20, 5);
        PhysxCircle right = ball(50, 0, -20, 5);
        world.AddObject(left);
        world.AddObject(right);
        // Equal masses meeting head-on swap their x speeds of 20 and -20 and keep their y speeds
        // of 5.
        run(world, 3);
        assertEquals(-20, left.m_Velocity.x, 0.01);
        assertEquals(20, right.m_Velocity.x, 0.01);
        assertEquals(5, left.m_Velocity.y, 0.01);
        assertEquals(5, right.m_Velocity.y, 0.01);
        // At least 20 apart means the two radius-10 balls no longer overlap.
        assertTrue(right.m_Position.x - left.m_Position.x >= 20);
    }

    @Test
    public void ballBouncesOffEachSideOfASegmentWithThatSidesElasticity() {
        World2D world = world(0);
        world.AddStaticObject(line(-100, 0, 100, 0, 0.5f, 1f));
        PhysxCircle above = ball(-50, 30, 0, -40);
        PhysxCircle below = ball(50, -30, 0, 40);
        world.AddObject(above);
        world.AddObject(below);
        run(world, 1.5f);
        // Above: -40 bounced with the inner elasticity 0.5 gives 20. Below: 40 with the outer
        // elasticity 1 gives -40.
        assertEquals(20, above.m_Velocity.y, 0.01);
        assertEquals(-40, below.m_Velocity.y, 0.01);
        assertTrue(above.m_Position.y >= 10 && below.m_Position.y <= -10);
    }

    @Test
    public void ballMeetingASegmentEndIsTurnedAwayFromThatEnd() {
        World2D world = world(0);
        world.AddStaticObject(line(0, 0, 100, 0, 1f, 1f));
        // At y 3 the ball runs into the end point (0, 0) rather than the face, so it is turned
        // back and upwards while elasticity 1 keeps its speed of 30.
        PhysxCircle ball = ball(-30, 3, 30, 0);
        world.AddObject(ball);
        run(world, 2);
        assertTrue(ball.m_Velocity.x < 0);
        assertTrue(ball.m_Velocity.y > 0);
        assertEquals(30, ball.m_Velocity.Norm(), 0.01);
    }

    @Test
    public void ballFallsThroughASegmentRemovedFromTheWorld() {
        World2D world = world(10);
        PhysxLineSegment glass = line(-100, 0, 100, 0, 0.5f, 0.5f);
        world.AddStaticObject(glass);
        PhysxCircle ball = ball(0, 15, 0, 0);
        world.AddObject(ball);
        run(world, 3);
        // The ball rests on the segment while it exists.
        assertTrue(ball.m_Position.y > 0);
        world.RemoveObjects(java.util.Collections.<PhyxObject>singletonList(glass));
        run(world, 3);
        // After removal nothing holds it, and 3 seconds of gravity 10 carry it below -20.
        assertTrue(ball.m_Position.y < -20);
    }

    @Test
    public void ballIsPushedOffTheOuterAndInnerFaceOfAnArc() {
        // An arc of radius 50 around the origin from 0 to 180 degrees; CheckIntersection runs
        // before each ResolveCollision.
        PhysxArcSegment arc = new PhysxArcSegment(0, 180, 50, new Vector3D());
        arc.setElasticityOut(0.5f);
        arc.setElasticityIn(0.25f);
        Holder<Float> depth = new Holder<Float>(0f);

        PhysxCircle outside = ball(0, 58, 0, -40);
        assertTrue(CollisionSolver.CheckIntersection(arc, outside, depth));
        CollisionSolver.ResolveCollision(arc, outside);
        // The ball at 58 overlaps the outer face at 50 by 2, is pushed out to 60, and -40 bounced
        // with the outer elasticity 0.5 gives 20.
        assertEquals(60, outside.m_Position.y, 0.01);
        assertEquals(20, outside.m_Impulse.y, 0.01);

        PhysxCircle inside = ball(0, 42, 0, 40);
        assertTrue(CollisionSolver.CheckIntersection(arc, inside, depth));
        CollisionSolver.ResolveCollision(arc, inside);
        // The ball at 42 overlaps from inside by 2, is pushed in to 40, and 40 bounced with the
        // inner elasticity 0.25 gives -10.
        assertEquals(40, inside.m_Position.y, 0.01);
        assertEquals(-10, inside.m_Impulse.y, 0.01);

        // At (0, -45) the ball is within a radius of the circle but below it, outside the 0 to 180
        // span, so there is no contact.
        assertFalse(CollisionSolver.CheckIntersection(arc, ball(0, -45, 0, 0), depth));
    }

    @Test
    public void directionalSourcePushesOnlyBallsWithinItsRangeAndSpan() {
        World2D world = world(0);
        ConstantDirectionalPressureSource source = upwardSource();
        source.ApplyForce(60);
        world.AddPressureSource(source);
        PhysxCircle inRange = ball(0, -150, 0, 0);
        PhysxCircle tooFar = ball(-100, 0, 0, 0);
        PhysxCircle beside = ball(150, -150, 0, 0);
        world.AddObject(inRange);
        world.AddObject(tooFar);
        world.AddObject(beside);
        world.SimulateEx(0.5f);
        // A force of 60 for 0.5 s on mass 1 gives 30; the ball at (0, -150) lies within the base's
        // half-width of 50 and within 100 above y -200.
        assertEquals(30, inRange.m_Velocity.y, 0.01);
        // At y 0 the ball is beyond the range, which ends at -100.
        assertEquals(0, tooFar.m_Velocity.Norm(), 0);
        // At x 150 the ball is outside the span from -50 to 50.
        assertEquals(0, beside.m_Velocity.Norm(), 0);
    }

    @Test
    public void directionalSourcePushesTheUnshadowedPartOfABallAndNotAWhollyShadowedOne() {
        World2D world = world(0);
        // The segment at y -170 lies between the base and the balls and covers x -50 to 0.
        world.AddStaticObject(line(-50, -170, 0, -170, 1, 1));
        ConstantDirectionalPressureSource source = upwardSource();
        source.ApplyForce(60);
        world.AddPressureSource(source);
        PhysxCircle halfShadowed = ball(0, -150, 0, 0);
        PhysxCircle shadowed = ball(-30, -150, 0, 0);
        world.AddObject(halfShadowed);
        world.AddObject(shadowed);
        world.SimulateEx(0.5f);
        // The ball at x 0 spans -10 to 10 and only its right half is unshadowed, so it gets half
        // the push: 15 instead of 30.
        assertEquals(15, halfShadowed.m_Velocity.y, 0.01);
        assertEquals(-15, halfShadowed.m_Velocity.x, 0.01);
        // The ball at x -30 spans -40 to -20, wholly under the segment.
        assertEquals(0, shadowed.m_Velocity.Norm(), 0);
    }

    @Test
    public void directionalSourceSwitchesOffAfterItsTimeWhateverTheNumberOfBalls() {
        World2D world = world(0);
        ConstantDirectionalPressureSource source = upwardSource();
        source.EnableAutoOff(1);
        source.ApplyForce(60);
        world.AddPressureSource(source);
        List<PhysxCircle> balls = new ArrayList<PhysxCircle>();
        for (int x = -30; x <= 30; x += 30) {
            balls.add(ball(x, -150, 0, 0));
            world.AddObject(balls.get(balls.size() - 1));
        }
        run(world, 1.5f);
        for (PhysxCircle ball : balls) {
            // Three balls each reach 60 (force 60 for the 1 second before auto-off), not a share
            // of it; the tolerance of about 1 allows one extra 1/60 s step of 60 * 1/60.
            assertEquals(60, ball.m_Velocity.y, 1.01);
        }
    }

    @Test
    public void circularSourcePushesBallsInsideItsRadiusOutwards() {
        World2D world = world(0);
        world.AddPressureSource(new OmniDirectionalCircularPressureSource(new Vector3D(), 100, 50));
        PhysxCircle inside = ball(30, 0, 0, 0);
        PhysxCircle outside = ball(0, 100, 0, 0);
        world.AddObject(inside);
        PhysxCircle heavy = new PhysxCircle(10, new Vector3D(-30, 0, 0), new Vector3D(), 2f);
        world.AddObject(outside);
        world.AddObject(heavy);
        world.SimulateEx(0.1f);
        // 100 * (50² - 30²) / 50² * 0.1
        assertEquals(6.4, inside.m_Velocity.x, 0.01);
        assertEquals(0, inside.m_Velocity.y, 0.01);
        // Mass 2 at the mirrored position gets half of 6.4, pointing the other way.
        assertEquals(-3.2, heavy.m_Velocity.x, 0.01);
        // At distance 100 the ball is outside the radius of 50.
        assertEquals(0, outside.m_Velocity.Norm(), 0);
    }

    @Test
    public void gridHandsANearbySegmentToABallAndNotAFarOne() {
        GridSpacePartitioner grid = new GridSpacePartitioner(50, 50, 10, 16);
        PhysxLineSegment segment = line(100, 100, 160, 100, 1, 1);
        grid.registerStaticObject(segment);
        // The ball at (130, 108) with radius 10 reaches the segment at y 100; the one at (-200,
        // -200) is far from it.
        assertTrue(contains(grid.getIntersectingObjectsWithCircleFromGrid(130, 108, 10), segment));
        assertFalse(contains(grid.getIntersectingObjectsWithCircleFromGrid(-200, -200, 10), segment));
        // Cells past the edge of a grid that spans -100..100 are left out.
        assertFalse(contains(new GridSpacePartitioner(50, 50, 2, 2).getIntersectingObjectsWithCircleFromGrid(95, 95, 10), segment));
    }

    /**
     * True when any of the returned cells holds the object.
     */
    private static boolean contains(List<ArrayList<PhyxObject>> cells, PhyxObject object) {
        for (List<PhyxObject> cell : cells) {
            if (cell.contains(object)) {
                return true;
            }
        }
        return false;
    }
}
