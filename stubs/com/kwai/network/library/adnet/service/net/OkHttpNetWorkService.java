// Stand-in for the ad SDK maker's OkHttp-based network client (its adnet library, not available,
// and the OkHttp that Maven serves no longer ships a plain JVM jar): it sends through the SDK's
// own HttpURLConnection client, FallbackHttpClient.
package com.kwai.network.library.adnet.service.net;

import com.kwai.network.core.FallbackHttpClient;

public class OkHttpNetWorkService extends FallbackHttpClient {
}
