package com.tms.savethebird.screens.controller;

import com.tms.savethebird.gamedata.user.LevelPlayResult;

/**
 * Receives screen controller events; for one id, OnNextScreenBeforeLoad always reaches every
 * subscriber before any OnNextScreenRequested.
 */
public interface IScreenControllerEventSubscriber
{
	void OnNextScreenRequested(String ScreenId);			// requests to load the next screen.
	void OnScreenConfigChange(String ScreenId);				// Screen configuration changed
	void OnNextScreenBeforeLoad(String ScreenId);			// next screen before load.
	void OnLevelComplete(LevelPlayResult result);			// Level completed
	void OnLevelFailed(String ScreenId);					// Level failed
	void OnRestartScreen(String ScreenId);					// Level restarted
}
