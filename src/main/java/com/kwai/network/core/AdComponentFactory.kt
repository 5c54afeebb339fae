/*
 * Builds a new tracker, view, resource or event factory on each call; only the resource factory, a
 * RewardCountResolver, receives the AdRecord given to the constructor.
 */
package com.kwai.network.core

import android.content.Context

class AdComponentFactory(private val adBridge: AdRecord?): WebConfig {

    override fun createTrackerFactory(): TrackerFactory {
        return TrackerFactoryImpl()
    }

    override fun createViewFactory(context: Context): ViewFactory {
        return ViewFactoryImpl(context)
    }

    override fun createResourceFactory(): ResourceFactory {
        return RewardCountResolver(adBridge)
    }

    override fun createEventFactory(): TextConfig {
        return TextConfigImpl()
    }
}
