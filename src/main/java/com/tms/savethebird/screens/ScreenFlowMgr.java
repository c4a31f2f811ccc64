/*
 * Loads the game's screen configurations from a JSON file in the level folder and navigates
 * between them. LoadScreens replaces the list and has each configuration process its metadata. The
 * lookups scan the list in order, take the first match, and return null when nothing matches. The
 * first screen is the list's head, or the screen with the id given to setFirstScreenId.
 */
package com.tms.savethebird.screens;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tms.savethebird.App;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.util.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScreenFlowMgr {

    @SerializedName("screens")
    public List<ScreenConfig> screens;

    protected String firstScreenId=null;
    public ScreenFlowMgr(Context ctx) {

        // Starting with an empty list means lookups before LoadScreens return null instead of
        // failing.
        this.screens = new ArrayList<ScreenConfig>();
    }

    public void setFirstScreenId(String Id){
        this.firstScreenId = Id;
    }

    public void LoadScreens(String file) throws IOException
    {

        String screensJson = Util.ReadFromLevelFolder(file, App.getContext());

        Gson gson = new Gson();

        Type type = new TypeToken<ScreenFlowMgr>(){}.getType();

        // Parsed into a temporary instance; only the screen list is copied, so firstScreenId
        // survives a reload.
        ScreenFlowMgr data = gson.fromJson(screensJson,type);

        this.screens = data.screens;

        for (ScreenConfig sc : this.screens){
            sc.processMetadata();
        }
    }

    public ScreenConfig GetScreenWithId(String Id){
        ScreenConfig res = null;

        for (ScreenConfig temp : this.screens){
            // GetId() must be non-null for every configuration scanned.
            if (temp.GetId().equals(Id))
            {
                res = temp;
                break;
            }
        }

        return res;
    }

    public ScreenConfig GetFirstScreen(){

        ScreenConfig res = null;

        if (!this.screens.isEmpty()){

            // With an id set that matches no screen, the result is null; there is no fallback to
            // the list's head.
            if (this.firstScreenId==null){
                res = this.screens.get(0);
            }else {
                res = GetScreenWithId(this.firstScreenId);
            }
        }

        return res;
    }

    public ScreenConfig GetFirstScreenOfType(String type){

        ScreenConfig res = null;

        for (ScreenConfig temp : this.screens){
            if (temp.GetScreenType().equals(type))
            {
                res = temp;
                break;
            }
        }

        return res;
    }

    /**
     * Finds the current screen by id, then looks up its next-screen id, e.g. current "menu" whose
     * next id is "level1" returns the "level1" config. The result is null if either id is missing.
     */
    public ScreenConfig GetNextScreen(String screenIdCurrent){

        ScreenConfig res = null;

        for (ScreenConfig temp : this.screens){
            if (temp.GetId().equals(screenIdCurrent))
            {
                res = temp;
                break;
            }
        }

        if (res!=null)
            res = GetScreenWithId(res.GetNextScreenId());

        return res;
    }
}
