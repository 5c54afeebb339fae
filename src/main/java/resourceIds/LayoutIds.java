/*
 * Holds four layout resource ids as fixed literal values rather than R references.
 */
package resourceIds;

public abstract class LayoutIds {
    public static int layoutMain = 2131558743;
    public static int layoutPopup = 2131558744;
    public static int layoutItem = 2131558745;
    public static int layoutDialog = 2131558747;
}
