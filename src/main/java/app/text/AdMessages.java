/*
 * Holds four mutable event names and a table from name to int array that init fills. Each array is
 * stored under the field's value at the moment init runs, so reassigning a name field before init
 * changes which key receives the array.
 */
package app.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Event names that SdkManager.trackAdEvent looks up in eventCodes. Each code is the chars of the
 * name with three filler characters on each side. The map exists before init, so events sent
 * earlier keep their plain key.
 */
public abstract class AdMessages {
    public static String splashEvent = "splash_show";
    public static String configLoadedMessage = "config_loaded";
    public static String initSucceededMessage = "init_ok";
    public static String initFailedMessage = "init_fail";
    /**
     * A plain HashMap, written by init and read without locking, so init has to finish before
     * other threads read it.
     */
    public static Map<String, int[]> eventCodes = new HashMap<>();

    /**
     * Calling init again replaces each array with an equal new one, under the same keys.
     */
    public static void init() {
        eventCodes.put(splashEvent, new int[]{67, 74, 88, 83, 68, 75, 45, 38378, 23631, 39029, 23637, 31034, 68, 67, 71});
        eventCodes.put(configLoadedMessage, new int[]{76, 109, 108, 83, 68, 75, 45, 21512, 24182, 39069, 22806, 37197, 32622, 90, 71, 69});
        eventCodes.put(initSucceededMessage, new int[]{79, 78, 89, 83, 68, 75, 45, 21021, 22987, 21270, 25104, 21151, 108, 103, 67});
        eventCodes.put(initFailedMessage, new int[]{116, 106, 102, 83, 68, 75, 45, 21021, 22987, 21270, 22833, 36133, 45, 36828, 31243, 37197, 32622, 26410, 36820, 22238, 73, 90, 83});
    }
}
