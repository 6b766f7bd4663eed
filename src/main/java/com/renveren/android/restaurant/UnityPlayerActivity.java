/*
 * Hosts the Unity player as the whole content view and forwards lifecycle, configuration, focus
 * and input events to it. Pause and resume are also reported to UMGameAgent. It is started by
 * RequestPermission after licensing and releases the static License when it is destroyed.
 */
package com.renveren.android.restaurant;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Opaque 32-bit window format for the surface the player draws into.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus goes to the player so that key events reach it.
		mUnityPlayer.requestFocus();

		UMGameAgent.init(this);
	}

	@Override protected void onDestroy ()
	{
		super.onDestroy();
		// Shuts the player down after the activity has been torn down.
		mUnityPlayer.quit();

		// Releases the License that RequestPermission left in its static field, if one is still
		// set.
		if (RequestPermission.mLicense != null) {
			RequestPermission.mLicense.destroy();
		}
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		// Player and analytics are paused together with the activity and resumed together in
		// onResume.
		mUnityPlayer.pause();

		UMGameAgent.onPause(this);
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();

		UMGameAgent.onResume(this);
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events carry repeated keys or character strings, so they go straight to
		// the player. Other key actions reach onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
	/*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
}
