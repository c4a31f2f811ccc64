/*
 * Runs the home screen by finding four named buttons in the level data, subscribing itself to
 * their click events, and dispatching each click by the button's name. Next moves to the screen id
 * set in this screen's config, settings and store launch their own activities, and Facebook opens
 * a link-share dialog. The share path first checks network access through Utils and shows a long
 * toast instead when the check fails. Register must run before clicks can reach OnEvent.
 */
package com.tms.paperbasketball.screens.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tms.paperbasketball.ui.SettingsActivity;
import com.tms.paperbasketball.ui.store.StoreActivity;
import com.tms.paperbasketball.utils.Utils;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.controller.ScreenController;

public class HomeScreenController extends ScreenController {
    public HomeScreenController(Context context) {
        super(context);

    }
    @Override
    public void Register(LevelDataMgr dataMgr) {

        // Register is the base controller's hook for the loaded level data, and all it does here
        // is wire up the buttons.
        RegisterButtonControls(dataMgr);
    }
    private void RegisterButtonControls(LevelDataMgr dataMgr)
    {

        // A name missing from this screen's layout yields null and that button is skipped, so the
        // layout can include any subset of the four buttons.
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

        // Only Button senders are handled, and the action is chosen by the button's name while
        // EventId is ignored.
        if(sender instanceof Button) {
            GameObject gmo = (GameObject) sender;
            if (gmo.getName().equals("ButtonFacebook")) {

                // Sharing is attempted only when Utils reports a network, and otherwise the user
                // sees the toast and no dialog is built.
                if (Utils.isNetworkAvailable(contextFromActivity))
                    Sharecontent();
                else
                    Toast.makeText(contextFromActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
            } else if (gmo.getName().equals("ButtonSettings")) {

                // Settings is a separate activity started from the controller's context.
                Intent startSettings = new Intent(contextFromActivity, SettingsActivity.class);
                contextFromActivity.startActivity(startSettings);
            } else if (gmo.getName().equals("ButtonNext")) {
                // The target is the next screen id from this screen's config, and the base class
                // performs the move.
                NotifyNextScreenEvent(screenConfig.GetNextScreenId());
            } else if (gmo.getName().equals("ButtonStore")) {
                // The store opens the same way as settings, from the controller's context.
                Intent startStore = new Intent(contextFromActivity, StoreActivity.class);
                contextFromActivity.startActivity(startStore);
            }
        }
    }

    void Sharecontent()
    {

        // The SDK is initialized with the application context before the dialog is created.
        FacebookSdk.sdkInitialize(contextFromActivity.getApplicationContext());

        CallbackManager.Factory.create();

        // The controller's context is cast to Activity to host the share dialog.
        ShareDialog shareDialog = new ShareDialog((Activity)contextFromActivity);
        // When a link share cannot be shown, nothing happens and no message appears.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Paper Basket And Balls")
                    .setContentDescription("Intersting game for timepass")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.tms.paperbasketball"))
                    .build();
            // The dialog shows the title, description and store-page link built above.
            shareDialog.show(linkContent);

        }
    }
}
