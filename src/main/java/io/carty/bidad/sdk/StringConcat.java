/*
 * Appends two strings to a caller-supplied builder and returns its whole content, so any text
 * already in the builder comes first.
 */
package io.carty.bidad.sdk;

public abstract class StringConcat {
    public static String concat(StringBuilder cached, String first, String second) {
        cached.append(first);
        cached.append(second);
        return cached.toString();
    }
}
