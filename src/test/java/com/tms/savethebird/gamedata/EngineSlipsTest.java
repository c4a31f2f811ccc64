/*
 * Regression tests that show named levels from tests/game.json through ScreenHarness on a 480-wide
 * screen and check what the engine built or did. Each test creates its own harness and picks a
 * level with show(). It may then send a touch at a game point through the manager or step frames.
 * Finally it looks up objects and effects by name in the returned LevelDataMgr, or compares the
 * event strings the harness collected in the order they arrived.
 */
package com.tms.savethebird.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tms.physx.PhysxArcSegment;
import com.tms.physx.math.Arc;
import com.tms.physx.math.Vector3D;
import com.tms.physx.pressure_source.ConstantDirectionalPressureSource;
import com.tms.savethebird.ScreenHarness;
import com.tms.physx.math.Rect2D;
import com.tms.savethebird.gamedata.effects.FrameAnimation;
import com.tms.savethebird.gamedata.effects.RotationAnimation;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.Image;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.ScreenSpacePartitioner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Level data that the engine used to read or run wrongly. */
@RunWith(RobolectricTestRunner.class)
public class EngineSlipsTest {

    @Test
    public void levelWithAnArcLoadsWithTheArcFromItsFields() throws Exception {
        LevelDataMgr level = new ScreenHarness("tests/game.json", 480, 800).show("arc");
        // The first physics object of "Bowl" is cast to an arc segment, so a level that gives that
        // object a different first shape fails here with a ClassCastException instead of an
        // assertion. The radius must be exactly 100, while the end points allow 0.01.
        Arc arc = ((PhysxArcSegment) level.GetObjectFromName("Bowl").GetAllPhysicsObjects().get(0)).GetShape();
        assertEquals(100, arc.getRadius(), 0);
        assertEquals(-100, arc.getStartPt().x, 0.01);
        assertEquals(0, arc.getEndPt().y, 0.01);
    }

    @Test
    public void ballDroppedIntoAnArcBowlStaysInIt() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        Ball ball = (Ball) game.show("arc").GetObjectFromName("BlueBall1");
        // Five seconds at 60 frames per second. The ball must finish within 1 of x 0 and with y
        // between -81 and -40, so it lies inside the bowl and has not dropped through it.
        game.frames(60 * 5);
        assertEquals(0, ball.GetPosition().x, 1);
        // It rests on the inner face, at most radius 100 - 20 below the centre.
        assertTrue(ball.GetPosition().y > -81 && ball.GetPosition().y < -40);
    }

    @Test
    public void directionalSourceScalesItsRangeAlongItsDirectionAndSpanAcrossIt() throws Exception {
        // The screen halves the level's height and keeps its width.
        LevelDataMgr level = new ScreenHarness("tests/game.json", 480, 400).show("source");
        ConstantDirectionalPressureSource source =
                (ConstantDirectionalPressureSource) level.GetObjectFromName("Source1").GetAllPhysicsObjects().get(0);
        // With the height scaled by one half and the width kept, both the range along the
        // direction and the pressure base's length across it must come out at 100.
        assertEquals(100, source.GetRange(), 0.01);
        assertEquals(100, source.GetPressureBase().getLength(), 0.01);
    }

    @Test
    public void effectsStartedWithAPositionMoveThereAndAResetHidesThemAgain() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        LevelDataMgr level = game.show("actions");
        // A touch at game point (0, 300) starts the level's actions. The grid test below expects
        // button Bt1 at that same point.
        game.manager.HandleTouchDownEvent(0, 300);
        assertEquals(100, level.GetEffectFromName("Rot1").GetPosition().x, 0);
        assertEquals(50, level.GetEffectFromName("Rot1").GetPosition().y, 0);
        assertEquals(-100, level.GetEffectFromName("Fx2").GetPosition().y, 0);
        assertTrue(((FrameAnimation) level.GetEffectFromName("Fx2")).IsVisible);
        // Failing the level acts as the reset here. It must hide both effect types, the rotation
        // animation as well as the frame animation.
        game.manager.OnLevelFailed("actions");
        assertFalse(((RotationAnimation) level.GetEffectFromName("Rot1")).IsVisible);
        assertFalse(((FrameAnimation) level.GetEffectFromName("Fx2")).IsVisible);
    }

    @Test
    public void aSecondLevelLoadKeepsNothingOfTheFirstAndNamesFindTheirObjects() throws Exception {
        new ScreenHarness("tests/game.json", 480, 800);
        // A bare LevelDataMgr loads two level files in turn. The harness above is only created for
        // the setup its constructor does.
        LevelDataMgr level = new LevelDataMgr();
        level.LoadLevel("tests/actions.json");
        assertTrue(level.GetObjectFromName("Event") instanceof Image);
        // After laser.json loads, nothing from actions.json may remain. The name Rot1 and the
        // effect list must both be empty, and a type with no objects gives null rather than an
        // empty list.
        level.LoadLevel("tests/laser.json");
        assertNull(level.GetEffectFromName("Rot1"));
        assertEquals(0, level.GetAllGameEffects().size());
        assertNull(level.GetGameObjectsForType(Button.class.getName()));
    }

    @Test
    public void touchGridHoldsTheCurrentScreensObjectsOnceInTheCellsTheyCover() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        // Showing the same level twice checks that the grid is refilled, not appended to. Bt1 must
        // appear exactly once at (0, 300).
        game.show("actions");
        LevelDataMgr level = game.show("actions");
        assertEquals(Collections.singletonList(level.GetObjectFromName("Bt1")),
                game.manager.partioner.GetObjectsFromLocation(0, 300));
        ScreenSpacePartitioner grid = new ScreenSpacePartitioner(60, 60, 6, 12);
        grid.addObjectToGrid(new Rect2D(30, 30, 20, 20), "in cell 0");
        // A point outside the grid, (-10, -10), must give an empty list, not the object stored in
        // cell 0.
        assertTrue(grid.GetObjectsFromLocation(-10, -10).isEmpty());
    }

    @Test
    public void switchRaisesOnTriggerOnWhenATriggerOnStartsIt() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800, "Sw1:onTriggerOn", "Sw1:on");
        game.show("actions");
        game.manager.HandleTouchDownEvent(0, 300);
        game.frames(1);
        // After one touch and one frame, the two watched switch events must appear in this order,
        // with onTriggerOn first.
        assertEquals("[Sw1:onTriggerOn, Sw1:on]", game.events.toString());
    }

    @Test
    public void bombWithoutAnExplosionAnimationBlastsOnceAndExplodes() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800, "Bomb1:blast", "Bomb1:Exploded");
        game.show("actions");
        // Thirty frames must see exactly one blast followed by Exploded. A second blast would add
        // a third entry.
        game.frames(30);
        assertEquals("[Bomb1:blast, Bomb1:Exploded]", game.events.toString());
    }

    @Test
    public void laserHitsTheBallsWithinItsBeamsWidthAndLengthOnly() throws Exception {
        LevelDataMgr level = new ScreenHarness("tests/game.json", 480, 800).show("laser");
        // BallInBeam must be hit and BallFar must not, so the beam's width and its length both
        // limit what it reaches.
        assertTrue(((Ball) level.GetObjectFromName("BallInBeam")).IsDiedOrInjured());
        assertFalse(((Ball) level.GetObjectFromName("BallFar")).IsDiedOrInjured());
    }

    @Test
    public void effectConnectedToABallsDeathRuns() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        LevelDataMgr level = game.show("actions");
        // After the same touch and one frame, Fx1, which is tied to a ball's death, must be
        // visible.
        game.manager.HandleTouchDownEvent(0, 300);
        game.frames(1);
        assertTrue(((FrameAnimation) level.GetEffectFromName("Fx1")).IsVisible);
    }

    @Test
    public void ballDroppedOnAMovingPlatformFarFromItsStartRestsOnIt() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        LevelDataMgr level = game.show("moving");
        game.frames(60 * 3);
        Ball ball = (Ball) level.GetObjectFromName("BlueBall1");
        float platformX = level.GetObjectFromName("Platform").GetPosition().x;
        // Three seconds of frames must have carried the platform past x 140 before the ball is
        // placed.
        assertTrue(platformX > 140);
        // Just above the platform's top at y 10, beyond where the platform started.
        ball.SetPosition(new Vector3D(platformX + 50, 31, 0));
        game.frames(60);
        // After one more second the ball must still be above y 25, resting on the platform where
        // it now is.
        assertTrue(ball.GetPosition().y > 25);
    }

    @Test
    public void switchStaysOnForItsOnTimeEachTimeItIsTriggeredAndOnWithoutAutoOff() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800, "Sw1:on", "Sw1:off", "Sw2:off");
        game.show("actions");
        // Sw1 is triggered twice. Each time it must still be on 15 frames later, and it must have
        // turned off within 30 more frames. Sw2:off is watched but must never appear, as the final
        // list shows.
        for (int i = 0; i < 2; i++) {
            game.manager.HandleTouchDownEvent(0, 300);
            game.frames(15);
            assertEquals("Sw1:on", game.events.get(game.events.size() - 1));
            game.frames(30);
        }
        assertEquals("[Sw1:on, Sw1:off, Sw1:on, Sw1:off]", game.events.toString());
    }
}
