package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.interfaces.Service
import org.json.JSONObject

/** The data monitor's service: checks data of a type against its rules and reports what fails. */
interface AdReporter : Service {
    fun report(data: Any?, dataTypeKey: String, callback: ((JSONObject) -> Unit)?)
}
