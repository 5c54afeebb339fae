package com.tornerel.tax.utils;

/**
 * Stand-in for a helper of the TorneRel SDK, known only by its obfuscated nested type (the
 * adapter parameters that app.taurus.TorneRelUtils takes); a type only.
 */
public class TorneRelHelper {
    public static class z_2 {
    }
}
