/*
 * Tells whether a looked-up service can be used, which here only means that it is non-null.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.interfaces.Service

/** Whether a registered service may be used; a service is usable once it is created. */
object AvailabilityChecker {
    @JvmStatic
    fun check(service: Service?): Boolean = service != null
}
