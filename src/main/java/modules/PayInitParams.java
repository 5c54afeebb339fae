package modules;

/**
 * Parameters the game hands to the pay modules' init.
 */
public class PayInitParams {
}
