package com.BridaRo.stubs;

import android.app.Activity;
import android.view.View;

import com.BridaRo.engine.AurasGLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of a run, standing in for the host: launches the activity named by the system
 * property "activity" (AurasBaseActivity unless set) through create, start and resume, plays the
 * GL thread's part on the activity's renderer with the GL stand-in, then pauses, stops and
 * destroys it. The engine's log and the native stand-in's calls print to stdout.
 * Run with: mvn -q test -Dtest=Launch [-Dactivity=AurasBaseActivityDebug]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		String name = System.getProperty("activity", "AurasBaseActivity");
		Class<? extends Activity> type = Class.forName("com.BridaRo.engine." + name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();

		AurasGLRenderer renderer = ReflectionHelpers.getField(controller.get(), "mGLRenderer");
		View view = ReflectionHelpers.getField(controller.get(), "mGLView");
		StubGL10 gl = new StubGL10();
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, view.getWidth(), view.getHeight());
		for (int i = 0; i < 5; i++)
			renderer.onDrawFrame(gl.gl);
		System.out.println("GL calls: " + gl.calls);

		controller.pause().stop().destroy();
		System.out.println("Native calls: " + ShadowNativeInterface.calls);
	}
}
