package com.BridaRo.stubs;

import android.util.Log;

import com.BridaRo.engine.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine (libAurasStart, libdAurasStart), which is not part of this
 * project: a Robolectric shadow of the native methods of NativeInterface. Each call is logged
 * and kept, in order, in calls as "name(arg, ...)"; the answers come from the public fields,
 * which a test or a run sets.
 */
@Implements(NativeInterface.class)
public class ShadowNativeInterface
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static int frameRate;
	public static int backgroundColor;
	/** Answer of setViewportSize: 1 when width and height are exchanged, else 0. */
	public static int viewportExchanged;
	/** Answer of onKeyDown and onKeyUp: 0 when the key is consumed. */
	public static int keyAnswer;

	static
	{
		reset();
	}

	/** Robolectric calls no resetter of a shadow named in robolectric.properties: tests call this. */
	public static void reset()
	{
		calls.clear();
		frameRate = 30;
		backgroundColor = 0x000000;
		viewportExchanged = 0;
		keyAnswer = 0;
	}

	/** A call as the stand-ins keep it: "name(arg, ...)". */
	static String format(String name, Object... args)
	{
		return name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("\\]$", ")");
	}

	private static void record(String name, Object... args)
	{
		String call = format(name, args);
		Log.d("AurasEngine", call);
		calls.add(call);
	}

	@Implementation
	protected static void initAuras() { record("initAuras"); }
	@Implementation
	protected static void setLibraryLoaded() { record("setLibraryLoaded"); }
	@Implementation
	protected static void renderFrame() { record("renderFrame"); }
	@Implementation
	protected static void onResume() { record("onResume"); }
	@Implementation
	protected static void onPause() { record("onPause"); }
	@Implementation
	protected static void onExitApp() { record("onExitApp"); }

	@Implementation
	protected static int setViewportSize(int width, int height, int safeAreaMode)
	{
		record("setViewportSize", width, height, safeAreaMode);
		return viewportExchanged;
	}

	@Implementation
	protected static int getFrameRate() { return frameRate; }
	@Implementation
	protected static int getBackgroundColor() { return backgroundColor; }

	@Implementation
	protected static void onMouseEventDown(int pointID, int x, int y) { record("onMouseEventDown", pointID, x, y); }
	@Implementation
	protected static void onMouseEventUp(int pointID, int x, int y) { record("onMouseEventUp", pointID, x, y); }
	@Implementation
	protected static void onMouseEventMove(int pointID, int x, int y) { record("onMouseEventMove", pointID, x, y); }

	@Implementation
	protected static int onKeyDown(int keyCode)
	{
		record("onKeyDown", keyCode);
		return keyAnswer;
	}

	@Implementation
	protected static int onKeyUp(int keyCode)
	{
		record("onKeyUp", keyCode);
		return keyAnswer;
	}

	@Implementation
	protected static int onIAPInfoLoaded(byte[] iapInfoString)
	{
		record("onIAPInfoLoaded", iapInfoString);
		return 0;
	}

	@Implementation
	protected static void setHardwareInfo(int appInfo) { record("setHardwareInfo", appInfo); }
}
