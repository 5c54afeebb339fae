package com.tornerel.tax.w.s;

/**
 * Stand-in for an obfuscated TorneRel SDK type (the resource info of a WebView event); a type only.
 */
public class z_2 {
}
