/*
 * isNullOrEmpty is true only for null and ""; a blank " " does not count as empty.
 */
package util;

public abstract class TextUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
