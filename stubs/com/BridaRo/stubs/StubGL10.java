package com.BridaRo.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL driver: under Robolectric the GL thread never gets a surface. The GL10 in
 * gl keeps each call, in order, in calls as "name(arg, ...)"; glGetString answers an extensions
 * string, glGetError 0, and nothing else is drawn or answered.
 */
public class StubGL10 implements InvocationHandler
{
	public static final String EXTENSIONS = "GL_OES_stand_in GL_OES_no_driver";

	public final List<String> calls = new ArrayList<String>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
	                                                     new Class<?>[] { GL10.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		calls.add(ShadowNativeInterface.format(method.getName(), args == null ? new Object[0] : args));
		// Every string query answers the extensions string, unlike GL, which answers for the name
		// it is asked.
		if (method.getReturnType() == String.class)
			return EXTENSIONS;
		return method.getReturnType() == int.class ? 0 : null;
	}
}
