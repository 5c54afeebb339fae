/*
 * Reflection helpers that call a public method by name, either on an object or statically on a
 * class looked up by its name. Each returns the method's result, or null when the call cannot be
 * made.
 */
package app.sdkinit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public abstract class ReflectionUtils {

    /**
     * Shared core used by both public helpers. getMethod finds only public methods, inherited ones
     * included, and throws NoSuchMethodException when no method matches, so that exception reaches
     * the caller.
     */
    private static Object invokeMethodOn(Class clazz, String methodName,
                                         Object instance, Class[] parameterTypes, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null || methodName == null) {
            return null;
        }

        Method method = clazz.getMethod(methodName, parameterTypes);
        if (null == method) {
            return null;
        }

        return method.invoke(instance, args);
    }


    /**
     * Any exception becomes a null return, including one thrown by the invoked method, so a null
     * result can mean failure, a null return value or a void method.
     */
    public static Object invokeMethod(Object instance,
                                      String methodName, Class[] parameterTypes,
                                      Object... args) {
        if (null == instance || null == methodName) {
            return null;
        }

        Object ret = null;
        try {
            Class clazz = instance.getClass();
            ret = invokeMethodOn(clazz, methodName, instance, parameterTypes, args);
        } catch (Exception e) {
            return null;
        }

        return ret;
    }

    /**
     * @param clazzName       类全路径名
     */
    public static Object invokeStaticMethod(String clazzName, String methodName,
                                            Class[] parameterTypes, Object... args) {
        Object ret = null;
        try {
            // Reflection failures are printed and leave the result null; other exceptions, such as
            // a null class name, also give null but print nothing.
            Class clazz = Class.forName(clazzName);
            ret = invokeMethodOn(clazz, methodName, null, parameterTypes, args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return null;
        }

        return ret;
    }
}
