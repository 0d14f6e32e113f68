package com.BridaRo.engine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AurasGLRenderer implements GLSurfaceView.Renderer 
{
	private int mViewportWidth = 0;
	private int mViewportHeight = 0;
	private int mViewportSbar = 0;

	private long mLastFrameStartTime = 0;
	private boolean mInitialed = false;


	public AurasGLRenderer (int aViewportWidth , int aViewportHeight ,int aViewportSbar) 
	{
		mViewportWidth = aViewportWidth;
		mViewportHeight = aViewportHeight;
		mViewportSbar = aViewportSbar;
	}

	/**
	 * While not running only the colour buffer is cleared; no native frame is drawn.
	 */
	public void onDrawFrame (GL10 gl) 
	{
		if (!NativeInterface.s_isRuning)
		{
			gl.glClear (GL10.GL_COLOR_BUFFER_BIT);
			return ;
		}
		long thisFrameStartTime = System.currentTimeMillis();
		// The last start time begins at 0, so the first frame never sleeps.
		long dt = thisFrameStartTime - mLastFrameStartTime;
		// getFrameRate must be nonzero. At 30 the budget is 1000 / 30 = 33 ms; a frame arriving
		// after 10 ms sleeps 23 ms.
		long _1000_d_frameRate = 1000 / NativeInterface.getFrameRate();
		if (dt < _1000_d_frameRate)
		{
			try
			{
				Thread.sleep(_1000_d_frameRate - dt);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		mLastFrameStartTime = System.currentTimeMillis();
		NativeInterface.renderFrame();
	}

	/**
	 * The viewport is fixed from constructor sizes; later surface size changes are ignored.
	 */
	public void onSurfaceChanged (GL10 gl, int width, int height) 
	{
	}

	public void onSurfaceCreated (GL10 mGL, EGLConfig config) 
	{
		// GL state is set up on every new context; the engine is initialised once per renderer.
		mGL.glDisable(GL10.GL_DITHER);
		mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		int _backgroundColor = NativeInterface.getBackgroundColor();
		// Reads 0xRRGGBB; 0x336699 gives 0.2, 0.4, 0.6. The top byte is ignored and alpha is
		// 1.
		mGL.glClearColor((_backgroundColor>>16&0xff) / 255.0f, (_backgroundColor>>8&0xff) / 255.0f,
			             (_backgroundColor&0xff) / 255.0f, 1);
		mGL.glShadeModel(GL10.GL_FLAT);

		mGL.glEnable(GL10.GL_DEPTH_TEST);
		// With a clear depth of 0 and GL_ALWAYS, every fragment passes, so draw order decides
		// layering.
		mGL.glClearDepthf(0);
		mGL.glDepthFunc(GL10.GL_ALWAYS);
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGL.glEnableClientState (GL10.GL_VERTEX_ARRAY);
		mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		int[] temp = new int[1];
		mGL.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, temp, 0);
		Log.i("Auras","onSurfaceCreated: max texture size=" + temp[0]);

		temp = new int[1];
		final int GL_IMPLEMENTATION_COLOR_READ_FORMAT_OES = 0x8B9B;
		mGL.glGetIntegerv(GL_IMPLEMENTATION_COLOR_READ_FORMAT_OES, temp, 0);
		Log.i("Auras","onSurfaceCreated: colorReadFormat=" + temp[0]);

		temp = new int[1];
		final int GL_IMPLEMENTATION_COLOR_READ_TYPE_OES = 0x8B9A;
		mGL.glGetIntegerv(GL_IMPLEMENTATION_COLOR_READ_TYPE_OES, temp, 0);
		Log.i("Auras","onSurfaceCreated: colorReadType=" + temp[0]);

		String extensions = mGL.glGetString(GL10.GL_EXTENSIONS);
		if (extensions != null)
		{
			extensions = extensions.replace(' ', '\n');
		}
		else
		{
			extensions = "NULL GL_EXTENSIONS";
		}
		Log.v("Auras","onSurfaceCreated: GL_EXTENSIONS:\n" + extensions + "\nJava: GL_EXTENSIONS end.");


		mGL.glEnable(GL10.GL_MULTISAMPLE);

		int err = mGL.glGetError();
		if (err != 0)
		{
			Log.d("Auras", "onSurfaceCreated: glGetError()=" + err);
		}

		// The native side reports whether width and height are exchanged
		int exchange = NativeInterface.setViewportSize(mViewportWidth,mViewportHeight,mViewportSbar);
		// With width 800, height 480 and bar 25: exchanged gives 775x480, otherwise 800x455.
		if (exchange == 1)
			mGL.glViewport(0,0,(mViewportWidth - mViewportSbar),mViewportHeight);
		else
			mGL.glViewport(0,0,mViewportWidth,(mViewportHeight - mViewportSbar));

		mGL.glMatrixMode(GL10.GL_PROJECTION);
		mGL.glLoadIdentity();
		if (exchange == 1)
		{
			// Top is 0 and bottom is the height, so y grows downward from the top-left, like
			// touch coordinates.
			mGL.glOrthof(0,((float)mViewportWidth - mViewportSbar),mViewportHeight,0,0.0f,2048.0f);
		}
		else
		{
			mGL.glOrthof(0,mViewportWidth,((float)mViewportHeight - mViewportSbar),0,0.0f,2048.0f);
		}

		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glLoadIdentity();

		if (!mInitialed)
		{
			mInitialed = true;
			NativeInterface.initAuras();
		}
	}
}
