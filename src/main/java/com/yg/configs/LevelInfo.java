package com.yg.configs;

/** A game level, as the older statistics modules receive it. */
public class LevelInfo {
}
