/*
 * Checks that the laser shield from the store stops a laser's hits. First the laser level is shown
 * to confirm it raises Laser1:hit. Then the shield is bought and applied to that laser, and ten
 * more frames must raise no hit.
 */
package com.tms.savethebird.gamedata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tms.paperbasketball.ui.store.StoreItemApplier;
import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.ScreenHarness;
import com.tms.savethebird.leveldata.LevelDataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameObjectsTest {

    @Test
    public void laserDisabledByTheLaserShieldRaisesNoHits() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800, "Laser1:hit");
        LevelDataMgr level = game.show("laser");
        assertTrue(game.events.contains("Laser1:hit"));
        // User data is reset before the purchase so items left by other runs play no part. Events
        // are cleared so only hits after the shield is applied count.
        UserData.getInstance().Reset();
        UserData.getInstance().addToPurchasedtems(Store.SHIELD_LASER, 1);
        StoreItemApplier.Apply(Store.SHIELD_LASER, level.GetObjectFromName("Laser1"), UserData.getInstance());
        game.events.clear();
        game.frames(10);
        assertFalse(game.events.toString(), game.events.contains("Laser1:hit"));
    }
}
