/*
 * Supplies the collector from KwaiCollector.getInstance() through the CollectorProvider interface.
 */
package com.kwai.network.core

class KwaiCollectorProvider : CollectorProvider {

    override fun getCollector(): AdActivityListener {
        return KwaiCollector.getInstance()
    }
}
