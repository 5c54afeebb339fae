package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (the game itself, outside this project): an
 * empty Activity, so that the splash has a game screen to hand over to.
 */
public class UnityPlayerActivity extends Activity {
}
