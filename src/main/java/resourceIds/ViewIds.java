package resourceIds;

import com.yg.game.R;

/**
 * Copied from R.id when the class initializes; the fields are not final, so a later reassignment
 * is seen by every reader.
 */
public abstract class ViewIds {
    public static int viewRoot = R.id.viewRoot;
    public static int viewTitle = R.id.viewTitle;
    public static int viewContainer = R.id.viewContainer;

    public static int viewFooter = R.id.viewFooter;
    public static int viewAction = R.id.viewAction;
    public static int viewButton = R.id.viewButton;

    public static int viewText = R.id.viewText;
    public static int viewImage = R.id.viewImage;

    public static int viewClose = R.id.viewClose;
    public static int viewBadge = R.id.viewBadge;


}
