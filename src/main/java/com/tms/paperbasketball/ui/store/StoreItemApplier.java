/*
 * Uses up one owned unit of a store item on a game object whose Tag holds the level's
 * LevelDataMgr. Apply acts only when the given UserData shows a positive count for the item, but
 * it takes the unit away through UserData.getInstance(). A time item extends the level's time
 * bars; a shield item disables the target, its group's objects and its group's effects.
 */
package com.tms.paperbasketball.ui.store;

import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.effects.GameEffect;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.gamedata.gameobjects.TimeBar;
import com.tms.savethebird.leveldata.LevelDataMgr;

import java.util.List;

public class StoreItemApplier {
    public static void Apply(int itemId, GameObject where, UserData uData)
    {
        if (uData.getNumberPurasedCountForItem(itemId) > 0) {
            // adds 10 seconds to every time bar of the level
            if (itemId == Store.TIME_10S)
            {
                LevelDataMgr levelDataMgr = (LevelDataMgr)where.Tag ;
                List<GameObject> timeBars = levelDataMgr.GetGameObjectsForType(TimeBar.class.getName());
                if(timeBars!=null){
                    for(GameObject tBar : timeBars){
                        TimeBar tBar1 = (TimeBar)tBar;
                        tBar1.timeInSeconds += 10f;
                    }
                }
            }
            // disables the target together with its group's objects and effects
            else if (itemId == Store.SHIELD_BLADE || itemId == Store.SHIELD_FIRE ||
                    itemId == Store.SHIELD_LASER) {
                LevelDataMgr levelDataMgr = (LevelDataMgr)where.Tag;
                List<GameObject> groupObjects = levelDataMgr.getGameObjectsOfGroup(where.groupInfo);
                // With no group objects the method returns before the decrement, so the target is
                // not disabled and no unit is used.
                if (groupObjects == null)
                    return;

                where.Disable();

                for (GameObject gmo : groupObjects) {

                    gmo.Disable();
                }

                List<GameEffect> groupEffects = levelDataMgr.getGameEffectsOfGroup(where.groupInfo);

                if (groupEffects != null) {
                    for (GameEffect gme : groupEffects)
                        gme.Disable();
                }
            }

            // Reached for any owned itemId that gets past the group check, including types neither
            // branch handles and a level with no time bars, so one unit is used up in those cases
            // too.
            UserData.getInstance().addToPurchasedtems(itemId, -1);
        }
    }
}
