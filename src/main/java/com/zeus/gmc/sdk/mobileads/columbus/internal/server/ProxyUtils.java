/*
 * Wraps an object in a dynamic proxy over every interface it and its superclasses implement, so
 * the proxy reaches the object only through a weak reference. newProxy gathers the interfaces with
 * getAllInterfaces, which walks the class chain and recurses into super-interfaces through
 * collectInterfaces, then installs WeakInvocationHandler. Once the object is garbage collected,
 * each call returns the zero-like value from getDefaultValue. With no interfaces, or on any error,
 * newProxy returns the object itself.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * 代理工具
 */
 public final class ProxyUtils {

    @SuppressWarnings("unchecked")
    public static <T> T newProxy(T impl) {
        if (null == impl) {
            return null;
        }

        try {

            Class<?> implClazz = impl.getClass();
            Class<?>[] interfaces = getAllInterfaces(implClazz);
            if (null == interfaces || interfaces.length <= 0) {
                //没有接口，代理无意义，直接返回impl
                return impl;
            }

            //创建代理
            Object proxy = Proxy.newProxyInstance(implClazz.getClassLoader(),
                                                  interfaces,
                                                  new WeakInvocationHandler<T>(impl));
            return (T) proxy;
        } catch (Throwable ignored) {
            return impl;
        }
    }

    /**
     * 以弱引用持有实现对象，对象被回收后调用接口方法返回默认值
     */
    private static class WeakInvocationHandler<T> implements InvocationHandler {
        private WeakReference<T> ref;

        WeakInvocationHandler(T impl) {
            ref = new WeakReference<T>(impl);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The weak reference is dereferenced again on every call, and the proxy holds no
            // strong reference, so it does not keep the object alive.
            T t = ref.get();
            if (null == t) {
                //原实例被回收，返回默认值
                return getDefaultValue(method);
            } else {
                //反射调用
                return method.invoke(t, args);
            }
        }
    }

    /**
     * Maps a method's return type to a value to return when the object is gone: false for boolean,
     * zero of the matching width for char and numeric types (primitive or boxed), and null for
     * void, objects and arrays.
     */
    public static Object getDefaultValue(Method method) {

        Class<?> type = method.getReturnType();
        if (null == type) {
            return null;
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.FALSE;
        } else if (type == byte.class || type == Byte.class) {
            return (byte) 0;
        } else if (type == char.class || type == Character.class) {
            return (char) 0;
        } else if (type == short.class || type == Short.class) {
            return (short) 0;
        } else if (type == int.class || type == Integer.class) {
            return (int) 0;
        } else if (type == long.class || type == Long.class) {
            return (long) 0L;
        } else if (type == float.class || type == Float.class) {
            return (float) 0.0f;
        } else if (type == double.class || type == Double.class) {
            return (double) 0.0d;
        }

        return null;
    }

    /**
     * 获取接口
     *
     * @return 接口数组
     */
    public static Class<?>[] getAllInterfaces(Class<?> clazz) {

        if (null == clazz) {
            return new Class<?>[0];
        }

        Set<Class<?>> set = new HashSet<Class<?>>();
        collectInterfaces(clazz, set);

        // The HashSet drops duplicates, so an interface reachable by several paths appears once;
        // the order of the array is unspecified.
        return set.toArray(new Class<?>[0]);
    }

    public static void collectInterfaces(Class<?> clazz, Set<Class<?>> set) {

        // The loop stops at Object. Interfaces of interfaces are reached by recursion, because an
        // interface's getSuperclass returns null.
        while (null != clazz && clazz != Object.class) {
            Class<?>[] infs = clazz.getInterfaces();
            if (null != infs && infs.length > 0) {
                for (Class<?> c : infs) {
                    // Recursing only when add succeeds skips interfaces already collected.
                    if (set.add(c)) {
                        //递归
                        collectInterfaces(c, set);
                    }
                }
            }

            //下一个
            clazz = clazz.getSuperclass();
        }
    }
}
