/*
 * Creates the default request, session, downloader and text-config components for
 * ComponentProvider, and gives the owning player only to the downloader.
 */
package com.kwai.network.core

import android.content.Context

class ComponentFactory(private val owner: AdPlayer?) : ComponentProvider {
    override fun newRequest(): RequestHandler = DefaultRequestHandler()

    override fun newSession(context: Context): SessionHandler = DefaultSessionHandler(context)

    override fun newDownloader(): Downloader = PlayerDownloader(owner)

    override fun newReporter(): TextConfig = DefaultTextConfig()
}
