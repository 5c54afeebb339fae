/*
 * Defines the message types an ad page's events arrive as, and one listener interface whose
 * methods all default to doing nothing, so an implementer overrides only the events it handles.
 * The message classes are plain holders whose fields Java reads directly through JvmField. Two
 * type aliases give the same interface other names.
 */
package com.kwai.network.core

import org.json.JSONObject

// What an ad page tells its listeners. Each listener overrides what it handles; the rest do nothing.

/** A page report: named parameters such as "reportUserClick", "firstFrameStarted", "finishActivity". */
class ReportAction(@JvmField val parameters: Map<String, String>?)

/** A conversion: open the landing page (actionType, the URL) or its deep link (actionData). */
class ExposureAction(@JvmField val actionType: String?, @JvmField val actionData: String?)

/** A page state change. */
class PageStateAction(@JvmField val state: Int)

/** A style or click change of a page element. */
class StyleMessage(@JvmField val key: Int)

/** A play action with its headers, such as ACTION_TYPE. */
class ActionMessage(@JvmField val params: Map<String, String>?)

/**
 * Carries only the event's name.
 */
class ReportMessage(@JvmField val name: String?)

class PageStateMessage(@JvmField val state: Int)

class ExposureMessage(@JvmField val key: Int)

/**
 * Several methods are overloads told apart by argument type. onAction takes a ReportAction or an
 * ActionMessage, and onReport takes a name with JSON or a ReportMessage, so a call picks one by
 * the argument's static type.
 */
interface AdActionListener {
    fun onAction(action: ReportAction) {}
    fun onPlayEvent(action: ReportAction) {}
    fun handleAction(action: MapMessage) {}
    fun onConversionEvent(conversionAction: ExposureAction) {}
    fun onProgressChanged(progress: Int) {}
    fun onReport(name: String, json: JSONObject?) {}
    fun onStateChanged(state: Int) {}
    fun onPageAction(action: PageStateAction) {}
    fun onClickAction(action: StyleMessage) {}
    fun onTouchAction(action: MapMessage) {}
    fun onExposureAction(action: ExposureAction) {}
    fun onProgress(value: Int) {}
    fun onError(value: Int) {}
    fun onReport(message: ReportMessage?) {}
    fun onPageState(message: PageStateMessage?) {}
    fun onStyle(message: StyleMessage?) {}
    fun onAction(action: ActionMessage) {}
    fun onExposure(message: ExposureMessage?) {}
    fun onEvent(name: String?, json: JSONObject?) {}
}

/**
 * These are aliases, not new types: an object implementing either of them is an AdActionListener.
 */
typealias RewardEventListener = AdActionListener
typealias BridgeActionListener = AdActionListener
