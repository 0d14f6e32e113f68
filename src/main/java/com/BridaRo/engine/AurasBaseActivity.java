/*
 * Runs the native engine inside a full-screen activity. A static initialiser loads the native
 * library, and onCreate registers the activity with NativeInterface. It then measures the screen
 * and hands width, height and a status bar height to a renderer on a GL surface view. Resume and
 * pause go to both the view and the native side. Destroy tears down native audio and the vibrator
 * reference, clears the running flag and ends the process. Keys go to native code first, and a
 * native return of 0 consumes them.
 */
package com.BridaRo.engine;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class AurasBaseActivity extends Activity
{
	private AurasGLSurfaceView mGLView;
	private AurasGLRenderer mGLRenderer;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so these come first and
		// setContentView comes last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Native registration happens before the view and renderer exist, so the native side has
		// its context before any GL callback runs.
		NativeInterface.setLibraryLoaded();
		NativeInterface.setContext(this);
		NativeInterface.initHardwareInfo();
		mGLView = new AurasGLSurfaceView(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int sbar = 0;

		Display display = getWindowManager().getDefaultDisplay();

		// From API 11 the default display's size replaces the resource metrics.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			w = display.getWidth();
			h = display.getHeight();
			// Only API 11 and 12 look up a status bar height; a failed lookup leaves
			// it at 0.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				// Read the system status bar height through the internal dimension resources
				try {
						Class<?> c = Class.forName("com.android.internal.R$dimen");
						Object obj = c.newInstance();
						Field field = c.getField("status_bar_height");
						// The static field's value is a resource id, read via its string form and
						// then resolved to pixels.
						int x = Integer.parseInt(field.get(obj).toString());
						sbar = getResources().getDimensionPixelSize(x);
					}
					catch(Exception e1)
					{
					}
			}
		}

		String model = android.os.Build.MODEL;

		// One device model gets a fixed status bar value, overriding any lookup result.
		if (model.equals("Kindle Fire"))
			sbar = 20;

		// The renderer later subtracts sbar from one viewport dimension.
		mGLRenderer = new AurasGLRenderer(w,h,sbar);
		mGLView.setRenderer(mGLRenderer);
		setContentView(mGLView);
	}

    protected void onResume()
    {
        super.onResume();
		mGLView.onResume();
		NativeInterface.onResume();
	}

    protected void onPause()
	{
        super.onPause();
		mGLView.onPause();
		 NativeInterface.onPause();
	}

    public void onLowMemory()
	{
	}

	protected void onDestroy()
	{
		// Native shutdown and media release run before super.onDestroy. The running flag is
		// cleared afterwards, so a GL frame drawn in between still renders normally.
		NativeInterface.onExitApp();
		NativeInterface.s_vibrator = null;
		NativeInterface.MediaPlayer_release();
		NativeInterface.SoundPool_release();

		super.onDestroy();
		NativeInterface.s_isRuning = false;
		// Killing the process means no native or static state outlives this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Auto-repeat events return false without reaching native code, so a held key reports a
		// single down.
		if (event.getRepeatCount() == 0) 
		{
			if (NativeInterface.onKeyDown(keyCode) == 0)
				return true;

			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Key-up has no repeat filter; every release goes to native code.
		if (NativeInterface.onKeyUp(keyCode) == 0)
			return true;

		return super.onKeyUp(keyCode, event);
	}

	static 
	{
		// The library loads when the class loads, before onCreate calls any native method.
		System.loadLibrary("AurasStart");
	}
}
