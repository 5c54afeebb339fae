/*
 * Reports whether dark theme is on by passing the composer to the night-mode check, ignoring the
 * changed flags.
 */
package compose.util;

public abstract class ComposeThemeHelpers {
    public static final boolean isDarkTheme(runtime.ComposerContext composer, int changed) {
        return ConfigurationHelpers.isNightModeActive(composer, 0);
    }
}
