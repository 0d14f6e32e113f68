/*
 * Robolectric tests that drive AurasBaseActivity and its debug subclass through start-up, the
 * lifecycle, keys, touches and exit. Each test checks what reaches the engine by reading the
 * ordered call strings that ShadowNativeInterface keeps in calls. The GL thread gets no surface
 * here, so start plays its part by calling the view's renderer directly with a StubGL10. calls and
 * NativeInterface.s_isRuning are static and shared by every test, so reset restores both after
 * each one. Tests that check only a slice of the traffic clear calls first.
 */
package com.BridaRo.tests;

import static com.BridaRo.stubs.ShadowNativeInterface.calls;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.BridaRo.engine.AurasBaseActivity;
import com.BridaRo.engine.AurasBaseActivityDebug;
import com.BridaRo.engine.AurasGLSurfaceView;
import com.BridaRo.engine.NativeInterface;
import com.BridaRo.stubs.ShadowNativeInterface;
import com.BridaRo.stubs.StubGL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	@After
	public void reset()
	{
		// The exit and lifecycle tests leave s_isRuning false; without restoring it, later tests
		// in the same run would get a renderer that skips the engine's frames.
		NativeInterface.s_isRuning = true;
		ShadowNativeInterface.reset();
	}

	private static AurasGLSurfaceView glView(Activity activity)
	{
		// The first child of the content frame is taken as the GL view; the cast throws if the
		// activity puts any other view there first.
		return (AurasGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts the activity and checks the view, window and the engine's start; returns the view. */
	private static AurasGLSurfaceView start(Activity activity, int sbar)
	{
		AurasGLSurfaceView view = glView(activity);
		assertEquals("com.BridaRo.engine", activity.getPackageName());
		// FLAG_FULLSCREEN is one bit of a mask that may carry other flags, so it is tested with &
		// rather than compared whole.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// This is the full engine traffic after setup(): the library flag, hardware info 1, then
		// onResume from the resume step. Nothing else may reach the engine before a surface
		// exists.
		assertEquals(asList("setLibraryLoaded()", "setHardwareInfo(1)", "onResume()"), calls);

		// GLSurfaceView has no public getter for the renderer passed to setRenderer, so the field
		// is read by reflection.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		// Surface creation is where the renderer sends setViewportSize, so it becomes the fourth
		// call, at index 3. For example, with sbar 20 it reads "setViewportSize(w, h, 20)".
		renderer.onSurfaceCreated(new StubGL10().gl, null);
		Display display = activity.getWindowManager().getDefaultDisplay();
		assertEquals("setViewportSize(" + display.getWidth() + ", " + display.getHeight() + ", " + sbar + ")", calls.get(3));
		return view;
	}

	@Test
	public void releaseStartsTheEngineWithTheDisplaySize()
	{
		start(Robolectric.setupActivity(AurasBaseActivity.class), 0);
	}

	@Test
	public void kindleFireHasAStatusBarOf20()
	{
		// With this model the activity must report a status bar of 20, which arrives as the third
		// setViewportSize argument.
		ShadowBuild.setModel("Kindle Fire");
		start(Robolectric.setupActivity(AurasBaseActivity.class), 20);
	}

	@Test
	public void debugStartsTheSameWayWithLogAndGLDebugFlags()
	{
		AurasGLSurfaceView view = start(Robolectric.setupActivity(AurasBaseActivityDebug.class), 0);
		// Equality, not a bit test: any debug flag beyond these two fails the check.
		assertEquals(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS, view.getDebugFlags());
		String log = ShadowLog.getLogsForTag("Auras").toString();
		// The "Auras" log must name Robolectric's default model and the status bar of 0.
		assertTrue(log, log.contains("model robolectric") && log.contains("sbar 0"));
	}

	@Test
	public void lifecycleReachesTheEngineAndDestroyReleases()
	{
		// Both classes run so that the debug subclass is held to the same lifecycle as the release
		// one.
		lifecycle(AurasBaseActivity.class);
		lifecycle(AurasBaseActivityDebug.class);
	}

	private static void lifecycle(Class<? extends Activity> type)
	{
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		// Robolectric's GL view ignores pause and resume; this one records them.
		ReflectionHelpers.setField(controller.get(), "mGLView", new AurasGLSurfaceView(controller.get())
		{
			// Recording instead of calling through lets the expected list show the view's pause
			// and resume in order with the engine's.
			@Override public void onPause() { calls.add("view.onPause()"); }
			@Override public void onResume() { calls.add("view.onResume()"); }
		});
		// Taking a music slot and loading a sound effect creates the players. The null checks
		// after destroy then prove that destroy released them, rather than that they were never
		// made.
		NativeInterface.MediaPlayer_getSoundIndex();
		NativeInterface.SoundPool_getSound("beep.ogg");
		// This drops setup's calls and anything the two loads recorded, so the list holds only the
		// lifecycle's effects.
		calls.clear();
		controller.pause().resume().pause().stop().destroy();
		// Each pause and resume reaches the view before the engine, stop adds nothing, and destroy
		// adds only onExitApp.
		assertEquals(asList("view.onPause()", "onPause()", "view.onResume()", "onResume()", "view.onPause()", "onPause()",
		                    "onExitApp()"), calls);
		assertNull(NativeInterface.s_vibrator);
		assertNull(ReflectionHelpers.getStaticField(NativeInterface.class, "sMediaPlayerPool"));
		assertNull(ReflectionHelpers.getStaticField(NativeInterface.class, "sSoundPool"));
		assertFalse(NativeInterface.s_isRuning);
	}

	@Test
	public void keysReachTheEngineAndRepeatsAreDropped()
	{
		Activity activity = Robolectric.setupActivity(AurasBaseActivity.class);
		// KEYCODE_A is 29, the number in the expected call strings.
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		calls.clear();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
		// A repeat count of 1 marks an auto-repeat. The activity answers false and sends nothing,
		// which is why the expected list has no third onKeyDown.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent.changeTimeRepeat(down, 1, 1)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, up));
		// A non-zero engine answer means the key was not consumed.
		ShadowNativeInterface.keyAnswer = 1;
		// Not consumed: the platform's answer, false for this key.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, up));
		assertEquals(asList("onKeyDown(29)", "onKeyUp(29)", "onKeyDown(29)", "onKeyUp(29)"), calls);
	}

	/** A touch event whose pointers have the ids firstId, firstId + 1, ... at the given x, y pairs. */
	private static MotionEvent touch(int action, int firstId, float... xy)
	{
		// An odd trailing value is dropped by the integer division: 5 values give 2 pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingerGestureReachesTheEngineByPointerId()
	{
		AurasGLSurfaceView view = glView(Robolectric.setupActivity(AurasBaseActivity.class));
		// A pointer action carries its pointer index in the bits above ACTION_POINTER_INDEX_SHIFT;
		// 1 << 8 selects index 1.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		calls.clear();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 0, 10, 20, 30, 40));
		// A move reports every pointer, one engine call per id.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 31, 41));
		// Only the pointer at index 1 (id 1) is released, and the engine gets the released marker
		// instead of its position.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 0, 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 11, 21));
		// The cancel is consumed but adds no engine call.
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 11, 21)));
		// A finger lands beside finger 1 after finger 0 lifted: its id, 2, is not its index, 1.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 1, 12, 22, 50, 60));
		// As an int this is -65536, and concatenation prints it that way in the expected x and y
		// of each up.
		int released = 0xFFFF0000;
		assertEquals(asList("onMouseEventDown(0, 10, 20)", "onMouseEventDown(1, 30, 40)",
		                    "onMouseEventMove(0, 11, 21)", "onMouseEventMove(1, 31, 41)",
		                    "onMouseEventUp(1, " + released + ", " + released + ")",
		                    "onMouseEventUp(0, " + released + ", " + released + ")", "onMouseEventDown(2, 50, 60)"), calls);
	}

	@Test
	public void exitAppFinishesAndStopsRunning()
	{
		Activity activity = Robolectric.setupActivity(AurasBaseActivity.class);
		// exitApp takes no activity, yet the activity set up here must end up finishing.
		NativeInterface.exitApp();
		assertTrue(activity.isFinishing());
		assertFalse(NativeInterface.s_isRuning);
	}
}
