/*
 * Receives one broadcast action, reads the package name and four integer download fields from the
 * intent extras, logs them when debug logging is on, and passes them to whichever listener was set
 * last. Broadcasts with any other action are ignored.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.minicard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.gmc.sdk.mobileads.columbus.internal.codec.StringDecoder;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

/**
 * 小卡片安装应用广播监听类
 **/
public class MiniCardBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null until setListener is called. While it is null, matching broadcasts are read and logged
     * but go nowhere.
     */
    private DownloadStatusListener listener;

    public interface DownloadStatusListener {
        void onDownloadStatusChanged(String packageName, int errorCode, int status, int progress, int reason);
    }

    public void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        assert action != null;
        if (action.equals(StringDecoder.decode("Y29tLnhpYW9taS5tYXJrZXQuRE9XTkxPQURfSU5TVEFMTF9SRVNVTFQ="))) {
            String packageName = intent.getStringExtra("packageName");
            // Missing extras default to 0, so a listener cannot tell an absent field from a real
            // zero.
            int errorCode = intent.getIntExtra("errorCode", 0);
            int status = intent.getIntExtra("status", 0);
            int progress = intent.getIntExtra("progress", 0);
            int reason = intent.getIntExtra("reason", 0);

            if (MLog.isDebugOn()) {
                MLog.d("MiniCardReceiver", "errorCode:" + errorCode + "status:" + status + "progress:" + progress + "reason:" + reason);
            }

            // Copying the field to a local means the null check and the call use the same
            // listener, even if setListener replaces it in between.
            DownloadStatusListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onDownloadStatusChanged(packageName, errorCode, status, progress, reason);
            }
        }
    }
}
