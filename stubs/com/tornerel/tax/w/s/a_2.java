package com.tornerel.tax.w.s;

/**
 * Stand-in for an obfuscated TorneRel SDK type (the state of a WebView event); a type only.
 */
public class a_2 {
}
