/*
 * Builds a StrokeSpec from a dp width and a solid brush of the given color.
 */
package compose.util;

import graphics.SolidColorBrush;

public abstract class ComposeUnitFactory {
    /**
     * Passes dp through, wraps em in a SolidColorBrush, and leaves the third argument null.
     */
    public static final StrokeSpec createDimension(float dp, long em) {
        return new StrokeSpec(dp, new SolidColorBrush(em, null), null);
    }
}
