/*
 * String helpers: XOR-based unmasking, optionally after SdkManager.stripKeyPrefix, a
 * null-or-whitespace check and locale-aware number formatting.
 */
package com.yg.common;

import sdk.manager.SdkManager;

public abstract class StringUtils {
    public static String unmask(String input) {
        return xorString(input);
    }
    public static String unmaskValue(String input) {
        return unmask(SdkManager.stripKeyPrefix(input));
    }
    public static boolean isBlank(String input) {
        return input == null || input.trim().isEmpty();
    }

    /** Without grouping and with at most the given number of decimal digits, in the default locale. */
    public static String formatDouble(double value, int maxFractionDigits) {
        // Uses the default locale and rounding, so formatDouble(1234.5678, 2) gives "1234.57" in
        // English and "1234,57" in German.
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(maxFractionDigits);
        return nf.format(value);
    }

    public static String xorString(String input) {
        StringBuilder result = new StringBuilder();
        for (char c : input.toCharArray()) {
            // XOR with 255 flips the low eight bits and keeps the high byte, so applying it twice
            // gives back the input. A null input throws.
            result.append((char)(c ^ 255));
        }
        return result.toString();
    }
}
