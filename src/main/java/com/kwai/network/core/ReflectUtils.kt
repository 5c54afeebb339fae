/*
 * Reflection helper that picks a public static method by name and argument count, then invokes it.
 */
package com.kwai.network.core

object ReflectUtils {
    /** Calls the public static method of that name whose parameter count matches args. */
    @JvmStatic
    fun invokeStaticMethod(type: Class<*>, name: String, args: Array<Any?>): Any? {
        // first throws NoSuchElementException when nothing matches; argument types are not
        // compared.
        val method = type.methods.first { it.name == name && it.parameterCount == args.size }
        return method.invoke(null, *args)
    }
}
