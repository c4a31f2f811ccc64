/*
 * Runs the screen shown after all levels are done by finding four named buttons in the loaded
 * level data, subscribing itself to their click events, and then acting on each click according to
 * the button's name. A click opens the settings or store activity, asks the base controller to
 * move on to the configured next screen, or opens a Facebook link-share dialog. Register has to
 * run first, because OnEvent only receives clicks from buttons that Register subscribed it to.
 */
package com.tms.paperbasketball.screens.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tms.paperbasketball.ui.SettingsActivity;
import com.tms.paperbasketball.ui.store.StoreActivity;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.controller.ScreenController;

public class AllLevelCompletedScreenController extends ScreenController {
    public AllLevelCompletedScreenController(Context context) {
        super(context);
    }
    @Override
    public void Register(LevelDataMgr dataMgr) {
        // The base controller calls this hook with the screen's level data, and here its only job
        // is to wire up the buttons.
        RegisterButtonControls(dataMgr);
    }
    private void RegisterButtonControls(LevelDataMgr dataMgr)
    {

        // A lookup returns null when this screen's layout has no object with that name, and the
        // check then skips it, so a layout may hold any subset of the four buttons.
        Button NextButton = (Button) dataMgr.GetObjectFromName("ButtonNext");
        if(NextButton != null)
            NextButton.RegisterEvent("clicked",this);

        Button SettingsButton = (Button) dataMgr.GetObjectFromName("ButtonSettings");
        if(SettingsButton != null)
            SettingsButton.RegisterEvent("clicked",this);

        Button storeButton = (Button) dataMgr.GetObjectFromName("ButtonStore");
        if(storeButton != null)
            storeButton.RegisterEvent("clicked",this);


        Button faceBookButton = (Button) dataMgr.GetObjectFromName("ButtonFacebook");
        if(faceBookButton != null)
            faceBookButton.RegisterEvent("clicked",this);
    }
    @Override
    public void OnEvent(String EventId, Object sender, Object[] Arguments) {

        // Senders that are not buttons are ignored, and EventId is never checked, so the button's
        // name alone picks the action.
        if(sender instanceof Button) {
            GameObject gmo = (GameObject) sender;
            if (gmo.getName().equals("ButtonFacebook")) {
                Sharecontent();
            } else if (gmo.getName().equals("ButtonSettings")) {

                // Settings and store open as separate activities started from the controller's
                // context.
                Intent startSettings = new Intent(contextFromActivity, SettingsActivity.class);
                contextFromActivity.startActivity(startSettings);
            } else if (gmo.getName().equals("ButtonNext")) {
                // The next screen's id comes from this screen's config, and the base class carries
                // out the switch.
                NotifyNextScreenEvent(screenConfig.GetNextScreenId());
            } else if (gmo.getName().equals("ButtonStore")) {
                Intent startStore = new Intent(contextFromActivity, StoreActivity.class);
                contextFromActivity.startActivity(startStore);
            }
        }
    }

    void Sharecontent()
    {

        // The SDK is set up with the application context before any share objects are built.
        FacebookSdk.sdkInitialize(contextFromActivity.getApplicationContext());

        CallbackManager.Factory.create();

        // The controller's context doubles as the Activity that hosts the dialog.
        ShareDialog shareDialog = new ShareDialog((Activity)contextFromActivity);
        // When the link-share dialog cannot be shown, the click does nothing and gives no message.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Save the Birds")
                    .setContentDescription("Intersting game for timepass")
                    .setContentUrl(Uri.parse("https://social.example/gamepage"))
                    .build();
            shareDialog.show(linkContent);

        }
    }
}
