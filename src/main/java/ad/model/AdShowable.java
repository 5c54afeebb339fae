/*
 * Contract for ads that display themselves on a caller-supplied Activity.
 */
package ad.model;

import android.app.Activity;

public interface AdShowable {
    /**
     * 显示广告
     *
     * @param activity
     */
    void show(Activity activity);
}
