/*
 * Holds three drawable resource ids as mutable static int literals.
 */
package resourceIds;

public abstract class DrawableIds {
    public static int iconPrimary = 2131231533;
    public static int iconSecondary = 2131231534;
    public static int iconClose = 2131231539;
}
