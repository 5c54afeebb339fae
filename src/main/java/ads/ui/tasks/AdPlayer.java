/*
 * Contract for a player that loads media into a surface, plays, pauses, stops and releases.
 * AdPlayerCallback declares no methods.
 */
package ads.ui.tasks;

import com.tp.adx.sdk.bean.InnerAdMediaInfo;

public interface AdPlayer {

    interface AdPlayerCallback {

    }

    /**
     * 加载广告内容.
     */
    void loadAd(InnerAdMediaInfo mediaInfo, Object surface);
    void playAd(InnerAdMediaInfo mediaInfo);
    void pauseAd(InnerAdMediaInfo mediaInfo);
    void stopAd(InnerAdMediaInfo mediaInfo);
    void addCallback(AdPlayerCallback adPlayerCallback);
    void release();
}
