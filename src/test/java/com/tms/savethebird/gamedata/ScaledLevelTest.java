/*
 * Shows levels from tests/game.json on a 720x1200 game area and checks laser reach, a rotating
 * wall's pivot, a pressure source and a ball's radius after scaling. Each test builds a fresh
 * harness and shows a level, then drives it with touches and frame steps before looking up objects
 * by name.
 */
package com.tms.savethebird.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tms.physx.PhysxCircle;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.math.LineSegment;
import com.tms.savethebird.ScreenHarness;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.leveldata.LevelDataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Levels of 480x800 shown on a 720x1200 game area, so every level value scales by 1.5. */
@RunWith(RobolectricTestRunner.class)
public class ScaledLevelTest {

    @Test
    public void laserHitsTheBallsInItsScaledBeamOnly() throws Exception {
        LevelDataMgr level = new ScreenHarness("tests/game.json", 720, 1200).show("scaled_laser");
        // Balls inside the scaled beam, one across it and one along it, must be hit. One past the
        // beam's end and one above it must not.
        assertTrue(((Ball) level.GetObjectFromName("HitAcross")).IsDiedOrInjured());
        assertTrue(((Ball) level.GetObjectFromName("HitAlong")).IsDiedOrInjured());
        assertFalse(((Ball) level.GetObjectFromName("PastEnd")).IsDiedOrInjured());
        assertFalse(((Ball) level.GetObjectFromName("Above")).IsDiedOrInjured());
    }

    @Test
    public void rotatingWallTurnsAboutItsScaledPivot() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 720, 1200);
        LevelDataMgr level = game.show("scaled");
        game.frames(30);
        LineSegment arm = ((PhysxLineSegment) level.GetObjectFromName("Arm").GetAllPhysicsObjects().get(0)).GetShape();
        // After 30 frames the arm's start must stay at (-150, 450), which is (-100, 300) times
        // 1.5. Its end must have moved more than 50 away from y 450.
        assertEquals(-150, arm.getStartPt().x, 0.5);
        assertEquals(450, arm.getStartPt().y, 0.5);
        assertTrue(Math.abs(arm.getEndPt().y - 450) > 50);
    }

    @Test
    public void pressureSourceOnWithoutForcePushesAsAtLoad() throws Exception {
        float[] lifted = new float[2];
        for (int run = 0; run < 2; run++) {
            ScreenHarness game = new ScreenHarness("tests/game.json", 720, 1200);
            LevelDataMgr level = game.show("scaled");
            // Run 0 leaves the level as loaded. Run 1 first touches (0, -525), which is -350 times
            // 1.5, to switch the source on with no force given. Lifted's y after 60 frames must
            // match across both runs within 0.5.
            if (run == 1) {
                game.manager.HandleTouchDownEvent(0, -525);
            }
            game.frames(60);
            lifted[run] = level.GetObjectFromName("Lifted").GetPosition().y;
        }
        assertEquals(lifted[0], lifted[1], 0.5);
    }

    @Test
    public void ballShownAtAPositionKeepsItsScaledRadius() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 720, 1200);
        Ball ball = (Ball) game.show("scaled").GetObjectFromName("Shown");
        for (int i = 0; i < 2; i++) {
            // The ball is shown twice, with a frame after each touch at (-225, -525). Its circle
            // must still have radius 30, that is 20 times 1.5, scaled once and not again.
            game.manager.HandleTouchDownEvent(-225, -525);
            game.frames(1);
        }
        assertEquals(30, ((PhysxCircle) ball.GetAllPhysicsObjects().get(0)).getRadius(), 0.01);
    }
}
