package com.tms.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 (a renderer, which is not rebuilt here). It lets the
 * start command and the tests call the renderer as the GL thread would: every call is accepted
 * and draws nothing; glGenTextures hands out new ids, and queries answer zero or false.
 */
public final class StandInGL10 implements InvocationHandler {

    private int lastTextureId = 0;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new StandInGL10());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glGenTextures")) {
            int count = (Integer) args[0];
            int[] ids = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < count; i++) {
                ids[offset + i] = ++lastTextureId;
            }
            return null;
        }
        if (name.equals("equals")) {
            return proxy == args[0];
        }
        if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("toString")) {
            return "StandInGL10";
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }
}
