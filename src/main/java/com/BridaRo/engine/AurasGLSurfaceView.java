/*
 * Turns screen touches into native pointer calls. The packed action is split into an action code
 * and a pointer index. Releases report the leaving pointer's id with marker coordinates. Presses
 * report only the pointer that went down, with its position. Moves report every active pointer.
 * Cancel and any other action are consumed without reaching native code.
 */
package com.BridaRo.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

public class AurasGLSurfaceView extends GLSurfaceView 
{
	
	public AurasGLSurfaceView (Context context) 
	{
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int androidActionId = event.getAction() & MotionEvent.ACTION_MASK;
		// The deprecated pointer-id bits actually carry the pointer index; for example action
		// 0x0105 is ACTION_POINTER_DOWN on index 1. ACTION_DOWN and ACTION_UP always give index 0.
		int androidMouseIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		if (androidActionId == MotionEvent.ACTION_UP  ||
			androidActionId == MotionEvent.ACTION_DOWN ||
			androidActionId == MotionEvent.ACTION_MOVE ||
			androidActionId == MotionEvent.ACTION_POINTER_DOWN ||
			androidActionId == MotionEvent.ACTION_POINTER_UP)
		{
			int touchNumber = event.getPointerCount();
			if( androidActionId == MotionEvent.ACTION_UP || androidActionId == MotionEvent.ACTION_POINTER_UP)
			{
				// Release position is reported with the 0xFFFF0000 marker
				if( androidActionId == MotionEvent.ACTION_UP )
					NativeInterface.onMouseEventUp(event.getPointerId(0),0xFFFF0000,0xFFFF0000);
				else
					NativeInterface.onMouseEventUp(event.getPointerId(androidMouseIndex),0xFFFF0000,0xFFFF0000);	
			}
			else if( androidActionId == MotionEvent.ACTION_DOWN || androidActionId == MotionEvent.ACTION_POINTER_DOWN)
			{
				// The loop visits every pointer but sends only the one whose index matches the
				// action's; for ACTION_DOWN that is index 0.
				for (int i = 0; i < touchNumber; i++)
				{
					int mouseId = event.getPointerId(i);
					if(androidMouseIndex == i)
					{
						// Coordinates are truncated to whole pixels relative to this view.
						int x = (int) event.getX(i);
						int y = (int) event.getY(i);
						Log.d("Auras", "onTouchMultiMouseEventDown " + i + " id " + mouseId+ " x " + x + " y " + y);
						NativeInterface.onMouseEventDown(mouseId,x,y);
					}
				}
			}
			else if( androidActionId == MotionEvent.ACTION_MOVE )
			{
				// Move events carry all pointers, so each is reported every time, even if only one
				// moved.
				for (int i = 0; i < touchNumber; i++)
				{
					int mouseId = event.getPointerId(i);
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					Log.d("Auras", "onTouchMultiMouseEventMove " + i + " id " + mouseId+ " x " + x + " y " + y);
					NativeInterface.onMouseEventMove(mouseId,x,y);
				}
			}
			else
			{
				Log.d("Auras", "what the fuck on onTouchEvent Mouse!!");
				return false;
			}
		}

		// Actions outside the five handled codes also return true, so the view consumes them
		// silently.
		return true;
	}
}
