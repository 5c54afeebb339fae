package modules;

/**
 * Parameters the game hands to the ad module's init.
 */
public class AdInitParams {
}
