/*
 * Contract of the video pre-cache service, looked up as an IoC Service, with one call that clears
 * stored data for a URL given an expire value.
 */
package com.kwai.network.core;

import android.content.Context;

import com.kuaishou.commercial.utility.ioc.interfaces.Service;

/** The video pre-cache service. */
public interface PreloadService extends Service {
    void clearStorage(Context context, String url, long expire);
}
