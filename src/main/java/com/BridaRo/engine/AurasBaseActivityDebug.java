/*
 * Same full-screen host for the native engine as the release activity, with diagnostics added. It
 * loads a different native library and turns on GL error checking and call logging for the surface
 * view. It also logs each lifecycle step, both screen size sources, the status bar result and
 * build properties. The sizing, renderer setup, lifecycle forwarding, teardown order and key
 * routing match the release activity step for step. onStart and onStop exist only to log.
 */
package com.BridaRo.engine;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class AurasBaseActivityDebug extends Activity
{
	private AurasGLSurfaceView mGLView;
	private AurasGLRenderer mGLRenderer;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("Auras","onCreate");
		// Must precede setContentView, which is called near the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Native registration precedes view and renderer creation so callbacks from the GL thread
		// find a context.
		NativeInterface.setLibraryLoaded();
		NativeInterface.setContext(this);
		NativeInterface.initHardwareInfo();
		mGLView = new AurasGLSurfaceView(this);
		// With these flags GLSurfaceView wraps the GL interface so each call is logged and checked
		// for errors, at a cost in frame time.
		mGLView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Both the metrics size and the display size are logged because which one is used depends
		// on the API level below.
		Log.d("Auras","Screen size : " + dm.widthPixels + " " + dm.heightPixels);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int sbar = 0;

		Display display = getWindowManager().getDefaultDisplay();

		Log.d("Auras","display size : " + display.getWidth() + " " + display.getHeight());
		// On API 11 and later the display's width and height override the metrics values.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			w = display.getWidth();
			h = display.getHeight();
			// Only API 11 and 12 look up a status bar height; on failure it stays 0
			// and the error is logged.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				// Read the system status bar height through the internal dimension resources
				try {
						Class<?> c = Class.forName("com.android.internal.R$dimen");
						Object obj = c.newInstance();
						Field field = c.getField("status_bar_height");
						// The reflected field holds a resource id, parsed from its string form and
						// resolved to pixels.
						int x = Integer.parseInt(field.get(obj).toString());
						sbar = getResources().getDimensionPixelSize(x);
					}
					catch(Exception e1)
					{
						Log.e("Auras","get status bar height fail " + e1.toString());
					}
			}
		}

		String model = android.os.Build.MODEL;
		Log.d("Auras","model " + model);

		// This model always uses a fixed status bar value regardless of the lookup.
		if (model.equals("Kindle Fire"))
			sbar = 20;

		Log.d("Auras","sbar " + sbar);

		// The renderer subtracts sbar from either width or height once the native side reports
		// orientation.
		mGLRenderer = new AurasGLRenderer(w,h,sbar);
		mGLView.setRenderer(mGLRenderer);
		setContentView(mGLView);
		// Builds one comma-separated line of device properties, logged once per activity creation.
		String info = "Product: " + android.os.Build.PRODUCT;
		info += ", CPU_ABI: " + android.os.Build.CPU_ABI;
		info += ", TAGS: " + android.os.Build.TAGS;
		info += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
		info += ", MODEL: " + android.os.Build.MODEL;
		// VERSION.SDK is the string form of the API level, logged beside the release name.
		info += ", SDK: " + android.os.Build.VERSION.SDK;
		info += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
		info += ", DEVICE: " + android.os.Build.DEVICE;
		info += ", DISPLAY: " + android.os.Build.DISPLAY;
		info += ", BRAND: " + android.os.Build.BRAND;
		info += ", BOARD: " + android.os.Build.BOARD;
		info += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
		info += ", ID: " + android.os.Build.ID;
		info += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
		info += ", USER: " + android.os.Build.USER;
		Log.d("Auras",info);
	}

    protected void onStart()
    {
		Log.d("Auras","onStart");
        super.onStart();
	}
    protected void onResume()
    {
		Log.d("Auras","onResume");
        super.onResume();
		mGLView.onResume();
		NativeInterface.onResume();
	}

    protected void onPause()
	{
		Log.d("Auras","onPause");
        super.onPause();
		mGLView.onPause();
		NativeInterface.onPause();

	}
    protected void onStop()
	{
		Log.d("Auras","onStop");
        super.onStop();
	}
    public void onLowMemory() {
		Log.d("Auras","onLowMemory()");
	}
	protected void onDestroy()
	{
		// Native shutdown and resource release run before super.onDestroy; the running flag is
		// cleared only after it.
		NativeInterface.onExitApp();
		NativeInterface.s_vibrator = null;
		NativeInterface.MediaPlayer_release();
		NativeInterface.SoundPool_release();

		super.onDestroy();
		NativeInterface.s_isRuning = false;
		// Ending the process discards all native and static state.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Repeated key-downs return false and never reach native code.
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
		// Every key-up is offered to native code; a return of 0 marks it handled.
		if (NativeInterface.onKeyUp(keyCode) == 0)
			return true;

		return super.onKeyUp(keyCode, event);
	}

	static 
	{
		// The debug build loads its own native library name, before any native call in onCreate.
		System.loadLibrary("dAurasStart");
	}
}
