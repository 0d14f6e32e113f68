/*
 * Drives the native engine from the GL thread. onSurfaceCreated sets fixed-function GL state and
 * logs device GL capabilities. It then reports the viewport to the native side, sets an
 * orthographic projection and starts the engine on the first call only. onDrawFrame paces frames
 * to the native frame rate and calls the native render, or only clears the screen once the running
 * flag is false. onSurfaceChanged does nothing, so the viewport comes only from the constructor's
 * sizes at surface creation.
 */
package com.BridaRo.engine;

import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AurasGLRenderer implements GLSurfaceView.Renderer 
{
	/**
	 * Screen size and status bar height from the activity; the bar is subtracted from width or
	 * height depending on the native orientation answer.
	 */
	private int mViewportWidth = 0;
	private int mViewportHeight = 0;
	private int mViewportSbar = 0;

	/**
	 * Starts at 0, so the first frame's dt is huge and it never sleeps.
	 */
	private long mLastFrameStartTime = 0;
	private boolean mInitialized = false;


	public AurasGLRenderer (int aViewportWidth , int aViewportHeight ,int aViewportSbar) 
	{
		mViewportWidth = aViewportWidth;
		mViewportHeight = aViewportHeight;
		mViewportSbar = aViewportSbar;
	}

	public void onDrawFrame (GL10 gl) 
	{
		if (!NativeInterface.s_isRuning)
		{
			gl.glClear (GL10.GL_COLOR_BUFFER_BIT);
			return ;
		}
		long thisFrameStartTime = System.currentTimeMillis();
		long dt = thisFrameStartTime - mLastFrameStartTime;
		// Integer division: at 30 fps the budget is 33 ms; if the last frame started 20 ms ago,
		// the thread sleeps 13 ms.
		long frameTimeMs = 1000 / NativeInterface.getFrameRate();
		if (dt < frameTimeMs)
		{
			try
			{
				Thread.sleep(frameTimeMs - dt);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// The timestamp is taken after sleeping, so native render time counts toward the next
		// frame's budget.
		mLastFrameStartTime = System.currentTimeMillis();
		NativeInterface.renderFrame();
	}

	public void onSurfaceChanged (GL10 gl, int width, int height) 
	{
	}

	public void onSurfaceCreated (GL10 gl, EGLConfig config) 
	{
		// GL state is set up on every new context; the engine is initialised once per renderer.
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		// Color is packed as 0xRRGGBB; for example 0x336699 gives 0.2, 0.4, 0.6. The top byte is
		// ignored and alpha is always 1.
		int backgroundColor = NativeInterface.getBackgroundColor();
		gl.glClearColor((backgroundColor>>16&0xff) / 255.0f, (backgroundColor>>8&0xff) / 255.0f,
			             (backgroundColor&0xff) / 255.0f, 1);
		gl.glShadeModel(GL10.GL_FLAT);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Depth testing is on but GL_ALWAYS passes every fragment, so draw order alone decides
		// overlap.
		gl.glClearDepthf(0);
		gl.glDepthFunc(GL10.GL_ALWAYS);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		int[] temp = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, temp, 0);
		Log.i("Auras","onSurfaceCreated: max texture size=" + temp[0]);

		temp = new int[1];
		gl.glGetIntegerv(GLES10.GL_IMPLEMENTATION_COLOR_READ_FORMAT_OES, temp, 0);
		Log.i("Auras","onSurfaceCreated: colorReadFormat=" + temp[0]);

		temp = new int[1];
		gl.glGetIntegerv(GLES10.GL_IMPLEMENTATION_COLOR_READ_TYPE_OES, temp, 0);
		Log.i("Auras","onSurfaceCreated: colorReadType=" + temp[0]);

		// Spaces become newlines so the log shows one extension per line; a null string is
		// replaced by a fixed message.
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		if (extensions != null)
		{
			extensions = extensions.replace(' ', '\n');
		}
		else
		{
			extensions = "NULL GL_EXTENSIONS";
		}
		Log.v("Auras","onSurfaceCreated: GL_EXTENSIONS:\n" + extensions + "\nJava: GL_EXTENSIONS end.");


		gl.glEnable(GL10.GL_MULTISAMPLE);

		// Only the first pending error is read here, after all setup calls.
		int err = gl.glGetError();
		if (err != 0)
		{
			Log.d("Auras", "onSurfaceCreated: glGetError()=" + err);
		}

		// The native side reports whether width and height are exchanged
		int exchange = NativeInterface.setViewportSize(mViewportWidth,mViewportHeight,mViewportSbar);
		// Example: 800x480 with sbar 20 gives a 780x480 viewport when exchanged, otherwise
		// 800x460.
		if (exchange == 1)
			gl.glViewport(0,0,(mViewportWidth - mViewportSbar),mViewportHeight);
		else
			gl.glViewport(0,0,mViewportWidth,(mViewportHeight - mViewportSbar));

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		if (exchange == 1)
		{
			// Top is 0 and bottom is the height, so y grows downward like touch coordinates; depth
			// spans 0 to 2048.
			gl.glOrthof(0,(mViewportWidth - mViewportSbar),mViewportHeight,0,0.0f,2048.0f);
		}
		else
		{
			gl.glOrthof(0,mViewportWidth,(mViewportHeight - mViewportSbar),0,0.0f,2048.0f);
		}

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// A recreated surface reapplies GL state above but skips engine start.
		if (!mInitialized)
		{
			mInitialized = true;
			NativeInterface.initAuras();
		}
	}
}
