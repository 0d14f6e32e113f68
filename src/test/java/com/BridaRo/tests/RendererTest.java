/*
 * Tests AurasGLRenderer on its own, with StubGL10 recording the GL calls and ShadowNativeInterface
 * supplying the engine's answers. One test covers surface set-up on a first and a recreated
 * context; the other covers drawing frames while running and after a stop.
 */
package com.BridaRo.tests;

import static com.BridaRo.stubs.ShadowNativeInterface.calls;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BridaRo.engine.AurasGLRenderer;
import com.BridaRo.engine.NativeInterface;
import com.BridaRo.stubs.ShadowNativeInterface;
import com.BridaRo.stubs.StubGL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendererTest
{
	@After
	public void reset()
	{
		// framesRenderOnlyWhileRunning sets s_isRuning to false, which would leak into other
		// tests.
		NativeInterface.s_isRuning = true;
		ShadowNativeInterface.reset();
	}

	@Test
	public void surfaceSetupClearsWithTheEngineColourAndLeavesOutTheStatusBarOnEachContext()
	{
		// 0x33, 0x66 and 0x99 are 51, 102 and 153 out of 255, giving the clear colour 0.2, 0.4,
		// 0.6 with alpha 1.0.
		ShadowNativeInterface.backgroundColor = 0x336699;
		AurasGLRenderer renderer = new AurasGLRenderer(800, 480, 25);
		StubGL10 gl = new StubGL10();
		renderer.onSurfaceCreated(gl.gl, null);
		assertTrue(gl.calls.contains("glClearColor(0.2, 0.4, 0.6, 1.0)"));
		// The status bar comes off the height: 480 - 25 = 455. The ortho's top of 0 and bottom of
		// 455 place y = 0 at the top.
		assertTrue(gl.calls.contains("glViewport(0, 0, 800, 455)"));
		assertTrue(gl.calls.contains("glOrthof(0.0, 800.0, 455.0, 0.0, 0.0, 2048.0)"));

		// The app comes back with a new context: the same setup again, the engine initialised once.
		StubGL10 recreated = new StubGL10();
		renderer.onSurfaceCreated(recreated.gl, null);
		// A new context must get exactly the same GL set-up as the first.
		assertEquals(gl.calls, recreated.calls);
		// Every surface creation sends setViewportSize, but initAuras goes only with the first.
		assertEquals(asList("setViewportSize(800, 480, 25)", "initAuras()", "setViewportSize(800, 480, 25)"), calls);

		// When the engine reports width and height exchanged, the status bar comes off the width
		// instead: 800 - 25 = 775.
		ShadowNativeInterface.viewportExchanged = 1;
		gl = new StubGL10();
		new AurasGLRenderer(800, 480, 25).onSurfaceCreated(gl.gl, null);
		assertTrue(gl.calls.contains("glViewport(0, 0, 775, 480)"));
		assertTrue(gl.calls.contains("glOrthof(0.0, 775.0, 480.0, 0.0, 0.0, 2048.0)"));
	}

	@Test
	public void framesRenderOnlyWhileRunning()
	{
		AurasGLRenderer renderer = new AurasGLRenderer(800, 480, 0);
		StubGL10 gl = new StubGL10();
		renderer.onDrawFrame(gl.gl);
		assertEquals(asList("renderFrame()"), calls);

		NativeInterface.s_isRuning = false;
		renderer.onDrawFrame(gl.gl);
		// The first frame left no GL calls, so the only one is glClear(16384),
		// GL_COLOR_BUFFER_BIT.
		assertEquals(asList("glClear(16384)"), gl.calls);
		// Once stopped, the engine gets no further renderFrame.
		assertEquals(1, calls.size());
	}
}
