/*
 * Collects device, display and ROM facts, opens landing pages, writes values into org.json objects
 * without throwing, and builds and posts crash and launch report events. Crash reporting flows
 * from reportCaughtException through CrashDataCollector into buildExceptionEvent, which calls
 * buildCommonPackage and advances a stored sequence number, and then into sendCrashReports.
 * isSdkException and shouldFilterStack decide from stack class names whether a throwable belongs
 * to the configured filter tags. Several results are computed on first use and kept in the
 * object's mutable fields (cpuAbi, romName, cacheDir, systemPropertiesClass) with no
 * synchronization, so concurrent first calls may compute them more than once. Landing pages go
 * through openLandPage, which tries intents from buildUrlIntent in a fixed order and starts them
 * with startActivitySafely.
 */
package com.kwai.network.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.Display
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.LinearLayout
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adRequest.info.DeviceInfo
import com.kwai.network.library.crash.model.message.CaughtExceptionMessage
import com.kwai.network.library.crash.model.message.ExceptionMessage
import com.kwai.network.library.crash.report.ReportEvent
import com.kwai.network.sdk.api.SdkConfig
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.net.URLConnection
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resourceIds.ViewIds

object AllianceUtils {

    /**
     * Holds the android.os.SystemProperties class, loaded by reflection on the first
     * getSystemProperty call and reused on later calls.
     */
    @kotlin.jvm.JvmField
    var systemPropertiesClass: Class<*>? = null

    /**
     * Holds the directory getSdkCacheDir resolves; once set, that method returns it without
     * checking the disk again.
     */
    @kotlin.jvm.JvmField
    var cacheDir: File? = null

    /**
     * When non-empty, getCrashFileDir uses this path directly and never reads appContext.
     */
    @kotlin.jvm.JvmField
    var externalCachePath: String? = null

    @kotlin.jvm.JvmField
    var location: Location? = null

    /**
     * Read by getCrashFileDir when externalCachePath is empty; because it is lateinit, reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var appContext: Context

    @kotlin.jvm.JvmField
    var sdkReady: Boolean = false

    @kotlin.jvm.JvmField
    var sdkInfo: AdConfigHolder? = null

    /**
     * When its custom controller is present, that controller decides isPhoneStateRestricted; a
     * null config means not restricted.
     */
    @kotlin.jvm.JvmField
    var sdkConfig: SdkConfig? = null

    /**
     * Filled lazily by is64BitAbi and reused after the first call.
     */
    @kotlin.jvm.JvmField
    var cpuAbi: CpuAbi? = null

    /**
     * Label chosen by isRomContains on its first call; later calls only run a substring test
     * against it.
     */
    @kotlin.jvm.JvmField
    var romName: String? = null

    /**
     * Set as a side effect of isRomContains to the property value read while picking the label, to
     * Build.DISPLAY, or to "unknown".
     */
    @kotlin.jvm.JvmField
    var romProperty: String? = null

    @kotlin.jvm.JvmField
    var extraValue: String? = null

    @JvmStatic
    fun isExternalStorageAvailable(): Boolean {
        // True when external storage is mounted, or when it is built in (not removable) even if
        // not mounted; any exception is logged and yields false.
        var result = false
        try {
            result = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
        } catch (throwable: Throwable) {
            Logger.logThrowable(throwable)
        }
        return result
    }

    @JvmStatic
    fun decodeBase64(base64: String?): ByteArray? {
        // Malformed input throws IllegalArgumentException to the caller; only null input returns
        // null.
        return base64?.let { Base64.decode(it, Base64.DEFAULT) }
    }

    @JvmStatic
    fun isSdkVersionValid(): Boolean {
        return matchesVersionSignature()
    }

    @JvmStatic
    fun createOverlayView(activity: Activity, color: Int, alpha: Int): View? {
        val view = View(activity)
        // Full width and exactly as tall as the status bar, which is 0 when the status_bar_height
        // resource is missing.
        val params = LinearLayout.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)
        )
        view.layoutParams = params
        // The alpha argument replaces the alpha of color: color 0xFF336699 with alpha 128 gives
        // 0x80336699.
        view.setBackgroundColor(
            Color.argb(
                alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        )
        // setStatusBarMask finds this view by this id, so it can reuse it instead of adding a
        // second overlay.
        view.id = ViewIds.viewBadge
        return view
    }

    @JvmStatic
    fun applyRequestHeaders(connection: HttpURLConnection?, headers: Map<String?, String?>?) {
        // A null map or connection does nothing. setRequestProperty replaces any earlier value for
        // the same key, and HttpURLConnection throws IllegalStateException once connected, so this
        // must run before connecting.
        if (headers != null && connection != null) {
            for ((key, value) in headers) {
                connection.setRequestProperty(key, value)
            }
        }
    }

    @JvmStatic
    fun mapToJsonObject(map: Map<String?, JSONObject?>): JSONObject? {
        // Unlike mapToJson, a JSONException from put is not caught here and reaches the caller;
        // the result is never null despite the nullable type.
        val jsonObject = JSONObject()
        for ((key, value) in map) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    @JvmStatic
    fun <T : Any?> mapToJson(map: Map<out String?, T?>?): JSONObject? {
        val jsonObject = JSONObject()
        // A null or empty map gives an empty object. An exception from put, such as for a null key
        // or a non-finite number, ends the loop and keeps the entries already put.
        if (map != null && !map.isEmpty()) {
            try {
                for ((key, value) in map) {
                    jsonObject.put(key, value)
                }
            } catch (ignored: Exception) {
            }
        }
        return jsonObject
    }


    @JvmStatic
    fun parseLongOrDefault(targetString: String?, defaultValue: Long, radix: Int): Long {
        // A null string or any parse failure returns defaultValue: "ff" with radix 16 gives 255,
        // while "fg" gives the default. A radix outside 2..36 throws IllegalArgumentException,
        // which is caught as well.
        var value = defaultValue
        if (targetString != null) {
            try {
                value = targetString.toLong(radix)
            } catch (ignore: Exception) {
            }
        }
        return value
    }

    @JvmStatic
    fun compareVersion(version1: String, version2: String): Int {
        // Empty input on either side counts as greater, so compareVersion("", "1") and
        // compareVersion("1", "") both return 1.
        if (version1.isEmpty() || version2.isEmpty()) {
            return 1
        }

        val version1Parts = version1.split(".")
        val version2Parts = version2.split(".")

        // Missing trailing parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
        // "1.10" beats "1.9", and a non-numeric part such as the "a" in "1.a" counts as 0.
        val maxLength = maxOf(version1Parts.size, version2Parts.size)

        for (i in 0 until maxLength) {
            val v1 = if (i < version1Parts.size) parseIntSafe(version1Parts[i]) else 0
            val v2 = if (i < version2Parts.size) parseIntSafe(version2Parts[i]) else 0

            if (v1 != v2) {
                return if (v1 > v2) 1 else -1
            }
        }

        return 0
    }

    @JvmStatic
    fun parseIntSafe(string: String?): Int {
        // Returns 0 for null, empty, non-numeric or out-of-range input such as "3000000000".
        var value = 0
        if (string != null) {
            try {
                value = string.toInt()
            } catch (ignore: Exception) {
            }
        }
        return value
    }

    @JvmStatic
    fun isPhoneStateRestricted(): Boolean {
        try {
            // True only when a custom controller is configured and it refuses phone-state use; any
            // exception from the controller yields false.
            return sdkConfig != null && sdkConfig!!.mKwaiCustomController != null && !sdkConfig!!.mKwaiCustomController!!.canUsePhoneState()
        } catch (throwable: Throwable) {
            return false
        }

    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Every exception from close is swallowed, unchecked ones included.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (throwable: Throwable) {
            }
        }
    }

    @JvmStatic
    fun reportCaughtException(throwable: Throwable) {
        // Builds a caught-exception message, fills it from the throwable and the crash monitor's
        // report parameters, wraps it as a single ReportEvent and posts it with no latch, so the
        // caller does not wait for the upload.
        var exceptionMessage: ExceptionMessage = CaughtExceptionMessage()
        exceptionMessage.logUUID = UUID.randomUUID().toString()
        exceptionMessage.crashDetail = throwable.toString()
        exceptionMessage.crashSource = 1
        CrashDataCollector.collectThrowableInfo(throwable, exceptionMessage,
            CrashMonitor.Holder.INSTANCE.crashConfig.reportParams
        )
        CrashDataCollector.collectMessageInfo(exceptionMessage, 2)
        Logger.logDebug("AdExceptionCollector", "upload msg=$exceptionMessage")
        val eventList = ArrayList<ReportEvent>(1)
        eventList.add(buildExceptionEvent(exceptionMessage))
        sendCrashReports(eventList, null)
    }
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform dimen by name at run time; a missing resource gives id 0 and the
        // method returns 0.
        val resourceId = context.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    @JvmStatic
    fun isSdkException(throwable: Throwable): Boolean {
        // Collects the trace of the throwable and of up to four nested causes, five at most; the
        // first entry always exists because the loop starts at the non-null argument and stops at
        // the first null cause.
        val list: MutableList<Array<StackTraceElement>> =
            ArrayList(5)
        var e: Throwable? = throwable
        for (i in 0..4) {
            list.add(e!!.stackTrace)
            e = e.cause
            if (e == null) {
                break
            }
        }
        // The throwable matches if any collected trace passes shouldFilterStack, which also passes
        // every non-empty trace when no filter tags are configured.
        for (elements in list) {
            if (shouldFilterStack(elements)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun setStatusBarMask(activity: Activity, alpha: Int) {
        // The content view must exist, or the non-null assertion throws. An overlay already tagged
        // ViewIds.viewBadge is reused and made visible again if hidden, so repeated calls only
        // change its alpha; otherwise a new black overlay is added.
        val view = activity.findViewById<ViewGroup>(android.R.id.content)
        val maskView = view!!.findViewById<View>(ViewIds.viewBadge)
        if (maskView != null) {
            if (maskView.visibility == View.GONE) {
                maskView.visibility = View.VISIBLE
            }
            // The color here is always black, the same as the overlay created in the else branch,
            // so only the alpha differs between calls.
            maskView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        } else {
            view?.addView(
                (
                    createOverlayView(
                        activity,
                        Color.BLACK,
                        alpha
                    )
                    )
            )
        }
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        // Returns 0 when the platform bool config_showNavigationBar is missing or false; otherwise
        // the navigation_bar_height dimen, or 0 if that dimen is missing.
        val resources = context.getResources()
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return if (id != 0 && resources.getBoolean(id)) {
            resources.getIdentifier("navigation_bar_height", "dimen", "android").let { if (it > 0) resources.getDimensionPixelSize(it) else 0 }
        } else 0
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        // getRealSize reports the whole display including system bars, in pixels for the current
        // rotation, so width and height swap when the device turns.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.getDefaultDisplay()
        val dm = Point()
        display.getRealSize(dm)
        return dm.x
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        // Same real-size lookup as getScreenWidth but returns y, so the height includes the status
        // and navigation bars.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.getDefaultDisplay()
        val dm = Point()
        display.getRealSize(dm)
        return dm.y
    }

    @JvmStatic
    fun putStringQuietly(json: JSONObject?, key: String?, value: String?) {
        // A null json does nothing and any failure from put is swallowed, so the key may silently
        // stay missing; a null value removes the key in org.json.
        if (json == null) {
            return
        }
        try {
            json.put(key, value)
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    fun getDisplayRotationStr(activity: Activity?): String {
        // A null or finishing activity returns "UNKNOWN" without touching the window manager; any
        // rotation outside the four constants, or any exception, also gives "UNKNOWN".
        var orientation = "UNKNOWN"
        if (activity == null || activity.isFinishing) {
            return orientation
        }
        try {
            val rotation: Int = activity.getWindowManager().getDefaultDisplay().getRotation()
            orientation = when (rotation) {
                Surface.ROTATION_0 -> "ROTATION_0"
                Surface.ROTATION_180 -> "ROTATION_180"
                Surface.ROTATION_270 -> "ROTATION_270"
                Surface.ROTATION_90 -> "ROTATION_90"
                else -> "UNKNOWN"
            }
        } catch (e: Exception) {
            Logger.logException("DisplayUtil", "getRotationStr error", e)
        }
        return orientation
    }

    @JvmStatic
    fun getOrientationStr(activity: Activity?): String {
        // Same guard as getDisplayRotationStr; ORIENTATION_UNDEFINED maps to "UNDEFINED", while
        // any other unlisted value or error maps to "UNKNOWN".
        var orientation = "UNKNOWN"
        if (activity == null || activity.isFinishing) {
            return orientation
        }
        try {
            orientation = when (activity.getResources().getConfiguration().orientation) {
                Configuration.ORIENTATION_UNDEFINED -> "UNDEFINED"
                Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
                Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
                else -> "UNKNOWN"
            }
        } catch (e: Exception) {
            Logger.logException("DisplayUtil", "getOrientationStr error", e)
        }
        return orientation
    }

    @JvmStatic
    fun closeQuietly(closeable: URLConnection?) {
        // Only HttpURLConnection, HTTPS included, has disconnect; null and other connection types
        // are left as they are.
        if (closeable is HttpURLConnection) {
            closeable.disconnect()
        }
    }
    @JvmStatic
    fun is64BitAbi(context: Context): Boolean {
        // The ABI comes from the bitness of the current process, not the device, so a 32-bit
        // process on a 64-bit device is recorded as ARMEABI_V7A; the first answer is kept in
        // cpuAbi.
        if (cpuAbi == null) {
            cpuAbi =
                if (android.os.Process.is64Bit()) CpuAbi.ARM64_V8A else CpuAbi.ARMEABI_V7A
        }
        return cpuAbi == CpuAbi.ARM64_V8A
    }

    @JvmStatic
    fun getSystemProperty(key: String?): String? {
        var result: Any? = null
        try {
            // The reflected class is loaded once and kept in systemPropertiesClass, so later calls
            // skip Class.forName.
            val systemProperties: Class<*>? = if (this.systemPropertiesClass == null) {
                Class.forName("android.os.SystemProperties")
                    .also { this.systemPropertiesClass = it }
            } else {
                this.systemPropertiesClass
            }
            result = ReflectUtils.invokeStaticMethod(systemProperties!!, "get", arrayOf<Any?>(key))
        } catch (throwable: Throwable) {
            Logger.logException(throwable)
        }
        // Only a String result is returned directly; a failed reflective call leaves result null
        // and falls through to running getprop as a shell command and reading its output.
        if (result is String) {
            return result
        }
        try {
            // An IOException here is logged and gives null, so a caller can get null as well as a
            // string.
            return StreamUtils.readString(Runtime.getRuntime().exec("getprop $key").getInputStream())
        } catch (e: IOException) {
            Logger.logException(e)
            return null
        }
    }

    @JvmStatic
    fun matchesVersionSignature(): Boolean {
        return "1.2.21".contains("888")
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String? {
        // Returns "" when the package lookup throws; a null versionName is passed through as null.
        try {
            val packageInfo = context.applicationContext.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            if (packageInfo != null) {
                return packageInfo.versionName
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    @JvmStatic
    fun isRomContains(name: String): Boolean {
        // The label is computed once and kept in romName, so later calls cost one substring test:
        // with a label "ABC", isRomContains("AB") is true and isRomContains("abc") is false.
        if (romName != null) {
            return romName!!.contains(name)
        }
        var label: String
        // The vendor properties are checked in this fixed order and the first non-empty one wins,
        // so when a device sets two of them the earlier check decides the label; each
        // also-assignment stores the value just read into romProperty.
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom").also { romProperty = it })) {
            label = "OPPO"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version").also { romProperty = it })) {
            label = "VIVO"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui").also { romProperty = it })) {
            label = "EMUI"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name").also { romProperty = it })) {
            label = "MIUI"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.product.system.manufacturer").also { romProperty = it })) {
            label = "OnePlus"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version").also { romProperty = it })) {
            label = "SMARTISAN"
        } else if (getSystemProperty("ro.product.manufacturer")!!.uppercase(Locale.getDefault())
                .contains("SAMSUNG")
        ) {
            label = "SAMSUNG"
        } else {
            // When no property matched, the build display string is tested; if that fails too, the
            // label falls back to the uppercased manufacturer and romProperty becomes "unknown".
            var display = Build.DISPLAY
            romProperty = display
            if (display.uppercase(Locale.getDefault()).contains("FLYME")) {
                label = "FLYME"
            } else {
                romProperty = "unknown"
                label = Build.MANUFACTURER.uppercase(Locale.getDefault())
            }
        }
        romName = label
        return romName!!.contains(name)
    }



    @JvmStatic
    @Throws(IOException::class)
    fun execCommandLines(commandLines: Array<String>, maxLines: Int): MutableList<String>? {
        // Runs the command, keeps up to maxLines lines of standard output, then waits for it to
        // exit. A non-zero exit status, or no output when maxLines is above 0, becomes an
        // IOException.
        val lines = ArrayList<String>(20)
        var process: Process? = null
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var errorStream: InputStream? = null
        var reader: BufferedReader? = null
        var throwable: Throwable? = null
        try {
            process = Runtime.getRuntime().exec(commandLines)
            inputStream = process.getInputStream()
            outputStream = process.getOutputStream()
            errorStream = process.getErrorStream()
            reader = BufferedReader(InputStreamReader(inputStream))
            while (true) {
                val line = reader.readLine() ?: break
                // The limit is checked after readLine, so once the list is full the remaining
                // lines are read and dropped until the output ends.
                if (lines.size >= maxLines) {
                    continue
                }
                lines.add(line)
            }
            process.waitFor()
            if (process.exitValue() != 0) {
                throw IOException("Command line returned OS error code '" + process.exitValue() + "' for command " + commandLines.asList().toString())
            }
            if (maxLines > 0 && lines.isEmpty()) {
                throw IOException("Command line did not return any info for command " + commandLines.asList().toString())
            }
        } catch (e: InterruptedException) {
            // Interruption while waiting is wrapped in an IOException. Every failure is only
            // recorded here, so the streams, reader and process are released below before it is
            // rethrown.
            throwable =
                IOException("Command line threw an InterruptedException for command " + commandLines.asList().toString(), e)
        } catch (th: Throwable) {
            throwable = th
        }

        closeQuietly(inputStream)
        closeQuietly(outputStream)
        closeQuietly(errorStream)
        closeQuietly(reader)
        process?.destroy()
        // With maxLines 0 the list stays empty and no error is raised for missing output, so an
        // empty list counts as success.
        if (throwable == null) {
            return lines
        }
        throw throwable
    }

    /**
     * Appends a readable text dump of [obj] to [output], recursing into message fields and map entries.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun dumpObject(name: String?, obj: Any?, indent: StringBuffer, output: StringBuffer) {
        // Null values are skipped entirely, so an absent field writes no line.
        if (obj != null) {
            if (obj is ProtoMessage) {
                // indent is shared through the whole recursion; its length is saved here and
                // restored before the closing ">" so nested blocks leave no extra spaces behind. A
                // null name, as in the top-level call, writes the fields without an enclosing
                // block.
                val length = indent.length
                if (name != null) {
                    output.append(indent)
                    output.append(toSnakeCase(name))
                    output.append(" <\n")
                    indent.append("  ")
                }
                val messageClass: Class<*> = obj.javaClass
                for (f in messageClass.fields) {
                    val fieldModifiers = f.modifiers
                    val fieldName = f.name
                    // Only public instance fields are dumped, except cachedSize and names that
                    // start or end with an underscore.
                    if (!("cachedSize" == fieldName || (fieldModifiers and Modifier.PUBLIC) != Modifier.PUBLIC || (fieldModifiers and Modifier.STATIC) == Modifier.STATIC || fieldName.startsWith("_") || fieldName.endsWith("_"))) {
                        val valueType = f.type
                        val value = f[obj]
                        // Byte arrays are dumped as one scalar value. Other arrays expand into one
                        // entry per element, each repeating the field name, and a null array
                        // writes nothing.
                        if (!valueType.isArray || valueType.getComponentType() == Byte::class.javaPrimitiveType) {
                            dumpObject(fieldName, value, indent, output)
                        } else {
                            val arrayLength = if (value == null) {
                                0
                            } else {
                                java.lang.reflect.Array.getLength(value)
                            }
                            var i = 0
                            while (i < arrayLength) {
                                dumpObject(fieldName, java.lang.reflect.Array.get(value, i), indent, output)
                                i++
                            }
                        }
                    }
                }
                // Accessor-style messages are covered too: for each setXxx method, hasXxx is
                // invoked, and only when it returns true is getXxx dumped under the name "Xxx",
                // which toSnakeCase turns into "xxx". A missing has or get method skips that
                // property.
                for (method in messageClass.methods) {
                    val methodName = method.name
                    if (methodName.startsWith("set")) {
                        val substring = methodName.substring(3)
                        val hasMethodName = "has$substring"
                        try {
                            val hasMethod = messageClass.getMethod(hasMethodName)
                            if (hasMethod.invoke(obj) as Boolean) {
                                val getMethodName = "get$substring"
                                try {
                                    val getterMethod = messageClass.getMethod(getMethodName)
                                    dumpObject(substring, getterMethod.invoke(obj), indent, output)
                                } catch (ignored: NoSuchMethodException) {
                                }
                            } else {
                                continue
                            }
                        } catch (ignored: NoSuchMethodException) {
                        }
                    }
                }
                if (name != null) {
                    indent.setLength(length)
                    output.append(indent)
                    output.append(">\n")
                }
            } else if (obj is Map<*, *>) {
                val snakeName = toSnakeCase(name!!)
                for (entry in obj.entries) {
                    output.append(indent)
                    output.append(snakeName)
                    output.append(" <\n")
                    val length = indent.length
                    indent.append("  ")
                    dumpObject("key", entry.key, indent, output)
                    dumpObject("value", entry.value, indent, output)
                    indent.setLength(length)
                    output.append(indent)
                    output.append(">\n")
                }
            } else {
                val snakeName = toSnakeCase(name!!)
                output.append(indent)
                output.append(snakeName)
                output.append(": ")
                if (obj is String) {
                    var text = obj
                    // Strings longer than 200 characters are cut to 200 plus "[...]", except those
                    // starting with "http", which are kept whole.
                    if (!(obj.startsWith("http") || obj.length <= 200)) {
                        text = obj.substring(0, 200) + "[...]"
                    }
                    val textLength = text.length
                    val builder = StringBuilder(textLength)
                    var i = 0
                    while (i < textLength) {
                        val c = text[i]
                        if (c < ' ' || c > '~' || c == '\"' || c == '\'') {
                            builder.append(String.format("\\u%04x", c.code))
                        } else {
                            builder.append(c)
                        }
                        i++
                    }
                    text = builder.toString()
                    output.append("\"")
                    output.append(text)
                    output.append("\"")
                } else if (obj is ByteArray) {
                    output.append('"')
                    val length = obj.size
                    var index = 0
                    while (index < length) {
                        // Bytes are read unsigned. Backslash and double quote get a leading
                        // backslash; other control or non-ASCII bytes become three-digit octal, so
                        // byte 10 prints as \012 and byte 200 as \310.
                        val temp = obj[index].toInt() and 255
                        if (temp == 92 || temp == 34) {
                            output.append('\\')
                        } else if (temp < 32 || temp >= 127) {
                            output.append(String.format("\\%03o", temp))
                            index++
                            continue
                        }
                        output.append(temp.toChar())
                        index++
                    }
                    output.append('"')
                } else {
                    // Numbers, booleans and any other values are written with their toString.
                    output.append(obj)
                }
                output.append("\n")
            }
        }
    }

    @JvmStatic
    fun startActivitySafely(
        context: Context,
        intent: Intent?,
        callback: LandPageCallback?,
        isDeepLink: Boolean
    ): Boolean {
        // A null intent returns false without calling the callback. Otherwise exactly one of
        // onOpenSuccess or onOpenFailed runs, with the intent's data string and the isDeepLink
        // flag; any Throwable from startActivity is reported as a failure, not rethrown.
        if (intent == null) {
            return false
        }
        try {
            context.startActivity(intent)
            callback?.onOpenSuccess(isDeepLink, intent.dataString)
            return true
        } catch (t: Throwable) {
            callback?.onOpenFailed(isDeepLink, intent.dataString, t.message)
            return false
        }
    }

    @JvmStatic
    fun buildUrlIntent(
        context: Context,
        url: String?,
        silent: Boolean
    ): Intent? {
        // Returns null for empty input, for a string without a scheme such as "abc", and for any
        // exception while building.
        if (TextUtils.isEmpty(url)) {
            return null
        }
        try {
            val uri = Uri.parse(url)
            if (uri == null || uri.scheme == null) {
                Logger.logWarning(
                    "LandPageUtil", "Invalid URL format: $url"
                )
                return null
            }

            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws when the intent is started.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // silent skips the resolve check, so the intent may match no activity and only fail
            // when started; openLandPage uses this for its last-resort attempt.
            if (silent) {
                return intent
            }
            val pm = context.packageManager
            if (pm == null) {
                Logger.logWarning("LandPageUtil", "PackageManager is null")
                return null
            }
            // In non-silent mode the intent is returned only if at least one activity answers it
            // with MATCH_DEFAULT_ONLY.
            val activities = pm.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            return if (activities != null && activities.size > 0) {
                intent
            } else {
                Logger.logInfo("LandPageUtil", " matched intent list size <= 0")
                null
            }
        } catch (t: Throwable) {
            Logger.logException("LandPageUtil", "bulidUrlIntent failed :", t)
            return null
        }
    }

    @JvmStatic
    fun putObjectQuietly(json: JSONObject?, key: String?, value: Any?) {
        // Same contract as putStringQuietly for any value type; org.json rejects non-finite
        // numbers, and that failure is swallowed.
        if (json == null) {
            return
        }
        try {
            json.put(key, value)
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    fun isRiaidModelValid(methodId: String?, riaidModelModel: RiaidModel?): Boolean {
        // True only when the model is present and its key is non-empty and starts with methodId:
        // methodId "load" accepts key "load_1" but not "pre_load". Once the key is non-empty,
        // methodId must be non-null because of the non-null assertion.
        if (riaidModelModel == null) {
            Logger.logError("AllianceRiaidUtil", "riaidModelValid riaidModelModel is null")
        } else if (TextUtils.isEmpty(riaidModelModel.key)) {
            Logger.logError("AllianceRiaidUtil", "riaidModelValid riaidModelModel.key is empty")
        } else if (riaidModelModel.key.startsWith(methodId!!)) {
            Logger.logInfo("AllianceRiaidUtil", "riaidModelValid is valid")
            return true
        } else {
            Logger.logError("AllianceRiaidUtil", "riaidModelValid riaidModelModel.key not start with $methodId")
        }
        return false
    }

    @JvmStatic
    fun parseBase64Message(base64EncodeStr: String?): RiaidModel? {
        // Decodes the text, merges the bytes into a fresh RiaidModel, then calls checkLastTag(0);
        // the model is accepted only if none of these throws. Empty input, malformed Base64, a
        // parse error or any other exception gives null, and exceptions are printed.
        var result: RiaidModel? = null
        if (!TextUtils.isEmpty(base64EncodeStr)) {
            try {
                val bytes = decodeBase64(base64EncodeStr)
                if (bytes != null) {
                    val riaidModelModel = RiaidModel()
                    val bufferSize = bytes.size
                    try {
                        val codedByteReader = CodedByteReader(bytes, 0, bufferSize)
                        riaidModelModel.mergeFrom(codedByteReader)
                        codedByteReader.checkLastTag(0)
                    } catch (protoParseException: ProtoParseException) {
                        // Both the rethrow and the IOException wrapping land in the outer catch,
                        // so callers only ever see a null result.
                        throw protoParseException
                    } catch (iOException: IOException) {
                        throw RuntimeException(
                            "Reading from a byte array threw an IOException (should never happen)."
                        )
                    }
                    result = riaidModelModel
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return result
    }

    @JvmStatic
    fun postToExecutor(runnable: Runnable) {
        // If no TaskExecutor is registered, or it has no executor, the runnable is dropped
        // silently and never runs.
        val taskExecutor = ServiceManager.get(TaskExecutor::class.java)
        if (taskExecutor != null) {
            val executor = taskExecutor.getExecutor()
            executor?.execute(runnable)
        }
    }

    @JvmStatic
    fun putListJson(jsonObject: JSONObject?, key: String?, list: List<*>?) {
        // Items are copied in order until the first unsupported type, where the loop stops and
        // later items are lost: [1, "a", Date, 2] stores [1, "a"]. Floats are widened to Double
        // and JsonModel items use toJson.
        if (jsonObject == null) {
            return
        }
        if (list == null) {
            return
        }
        val jsonArray = JSONArray()
        var success = false
        for (itemObject in list) {
            if (itemObject is JsonModel) {
                jsonArray.put(itemObject.toJson())
                success = true
            } else {
                if (itemObject !is String && itemObject !is Int && itemObject !is Long && itemObject !is JSONObject && itemObject !is JSONArray && itemObject !is Double && itemObject !is Boolean) {
                    // A non-finite float makes put throw JSONException; that item is skipped but
                    // the loop goes on.
                    if (itemObject is Float) {
                        try {
                            jsonArray.put(itemObject.toDouble())
                            success = true
                        } catch (ignored: JSONException) {
                        }
                    } else {
                        break
                    }
                } else {
                    jsonArray.put(itemObject)
                    success = true
                }
            }
        }
        // Nothing is written when no item was added, and putArrayJson also drops an empty array or
        // an empty key.
        if (success) {
            putArrayJson(jsonObject, key, jsonArray)
        }
    }

    @JvmStatic
    fun putArrayJson(jsonObject: JSONObject?, key: String?, value: JSONArray?) {
        if (jsonObject == null) {
            return
        }
        // Empty arrays and empty keys are skipped, so an existing value under key is kept, not
        // replaced.
        if (value == null || value.length() == 0 || TextUtils.isEmpty(key)) {
            return
        }
        try {
            jsonObject.put(key, value)
        } catch (t: Throwable) {
            // ignore
        }
    }

    @JvmStatic
    fun putObjectJson(jsonObject: JSONObject?, key: String?, value: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        // Unlike putArrayJson, an empty JSONObject is still written; only a null value or an empty
        // key is skipped.
        if (value == null || TextUtils.isEmpty(key)) {
            return
        }
        try {
            jsonObject.put(key, value)
        } catch (t: Throwable) {
            // ignore
        }
    }

    @JvmStatic
    fun putModelJson(jsonObject: JSONObject?, key: String?, model: JsonModel?) {
        if (jsonObject == null) {
            return
        }
        // The model is serialized with toJson at call time; a JSONException from toJson or from
        // put, such as for a null key, leaves json unchanged.
        if (model == null) {
            return
        }
        try {
            jsonObject.put(key, model.toJson())
        } catch (ignored: JSONException) {
        }
    }

    @JvmStatic
    fun putBooleanQuietly(json: JSONObject?, key: String?, value: Boolean) {
        if (json == null) {
            return
        }
        // Unlike the string, long, int and double variants, this one also skips an empty key.
        if (TextUtils.isEmpty(key)) {
            return
        }
        try {
            json.put(key, value)
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    fun isLowerThanLocalVersion(version: String): Boolean {
        // Uses <= 0, so an equal version also counts as lower: "1.2.20" and "1.2.21" give true,
        // "1.3" gives false, and an empty version gives false because compareVersion returns 1.
        val result = compareVersion(version, "1.2.21") <= 0
        Logger.logDebug("SDKVersion", "isLowThanLocalVersion $result:$version,1.2.21")
        return result
    }

    @JvmStatic
    fun isEqualLocalVersion(version: String): Boolean {
        val result = compareVersion(version, "1.2.21") == 0
        Logger.logDebug("SDKVersion", "isEqualLocalVersion $result:$version,1.2.21")
        return result
    }

    @JvmStatic
    fun putLongQuietly(json: JSONObject?, key: String?, value: Long) {
        if (json == null) {
            return
        }
        try {
            json.put(key, value)
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    fun putIntQuietly(json: JSONObject?, key: String?, value: Int) {
        if (json == null) {
            return
        }
        try {
            json.put(key, value)
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    fun putDoubleQuietly(json: JSONObject?, key: String?, value: Double) {
        if (json == null) {
            return
        }
        // A NaN or infinite value makes put throw; it is swallowed and the key is left unchanged.
        try {
            json.put(key, value)
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    fun buildCommonPackage(): ReportEvent.CommonPackage {
        // Reads the DeviceInfo singleton at call time, so each report reflects current device and
        // network state; null or empty string fields become "" so the report never carries null
        // strings.
        var deviceInfo = DeviceInfo.getInstance()
        var commonPackage = ReportEvent.CommonPackage()
        commonPackage.identityPackage = ReportEvent.IdentityPackage()
        commonPackage.identityPackage.deviceId = if (TextUtils.isEmpty(deviceInfo.deviceId)) "" else deviceInfo.deviceId
        commonPackage.appPackage = ReportEvent.AppPackage()
        commonPackage.appPackage.platform = 1
        commonPackage.appPackage.productName = if (TextUtils.isEmpty(deviceInfo.appName)) "" else deviceInfo.appName
        commonPackage.appPackage.channel = "nomal"
        commonPackage.appPackage.versionName = "1.2.21"
        val appPackage = commonPackage.appPackage
        appPackage.versionCode = 10221
        appPackage.packageName = "com.kwai.network"
        commonPackage.appPackage.sdkName = "KwaiAdSDK"
        commonPackage.devicePackage = ReportEvent.DevicePackage()
        commonPackage.devicePackage.osVersion = if (TextUtils.isEmpty(deviceInfo.osVersion)) "" else deviceInfo.osVersion
        commonPackage.devicePackage.model = if (TextUtils.isEmpty(deviceInfo.model)) "" else deviceInfo.model
        commonPackage.devicePackage.ua = if (TextUtils.isEmpty(deviceInfo.userAgent)) "" else deviceInfo.userAgent
        commonPackage.networkPackage = ReportEvent.NetworkPackage()
        // The device network type is translated to the report's codes: 100 to 2, 2 to 5, 3 to 4, 4
        // to 3, 5 to 7, and any other value, 0 included, to 0.
        if (deviceInfo.networkType == 100) {
            commonPackage.networkPackage.type = 2
        } else if (deviceInfo.networkType == 2) {
            commonPackage.networkPackage.type = 5
        } else if (deviceInfo.networkType == 3) {
            commonPackage.networkPackage.type = 4
        } else if (deviceInfo.networkType == 4) {
            commonPackage.networkPackage.type = 3
        } else if (deviceInfo.networkType == 5) {
            commonPackage.networkPackage.type = 7
        } else {
            commonPackage.networkPackage.type = 0
        }
        commonPackage.networkPackage.isp = if (TextUtils.isEmpty(deviceInfo.operator)) "" else deviceInfo.operator
        commonPackage.locationPackage = ReportEvent.LocationPackage()
        val geoInfo = deviceInfo.geoInfo
        // Without geoInfo the location package keeps its default fields, so no address or
        // coordinates are sent.
        if (geoInfo != null) {
            commonPackage.locationPackage.address = if (TextUtils.isEmpty(geoInfo.address)) "" else geoInfo.address
            commonPackage.locationPackage.latitude = geoInfo.latitude
            commonPackage.locationPackage.longitude = geoInfo.longitude
        }
        commonPackage.experiments = ArrayList()
        commonPackage.sdkVersion = "1.2.21"
        commonPackage.extra = ""
        return commonPackage
    }

    @JvmStatic
    fun shouldFilterStack(stackTraceElements: Array<StackTraceElement>?): Boolean {
        // A null or empty trace never matches, while a non-empty trace always matches when no
        // filter tags are configured.
        if (stackTraceElements == null || stackTraceElements.size == 0) {
            return false
        } else {
            val filterTags = CrashMonitor.Holder.INSTANCE.crashFilter.getFilterTags()
            if (filterTags == null || filterTags.size == 0) {
                return true
            } else {
                // Tags are tried in order, and the first one found as a substring of any class
                // name decides the result; later tags are not checked. With filter tag "com.a",
                // exclude tag "com.a.b" and a frame in class "com.a.b.X", the result is false
                // because the exclude tag also matches.
                for (filterTag in filterTags) {
                    var filter = false
                    for (stackTraceElement in stackTraceElements) {
                        val className = stackTraceElement.className
                        if (!TextUtils.isEmpty(className) && className.contains(filterTag)) {
                            Logger.logDebug(
                                "AdExceptionCollector",
                                "CrashFilter filterTags element className=" + className + " filter tag=" + filterTag
                            )
                            filter = true
                            break
                        }
                    }
                    if (filter) {
                        val excludeTags = CrashMonitor.Holder.INSTANCE.crashFilter.getExcludeTags()
                        for (excludeTag in excludeTags) {
                            for (stackTraceElement in stackTraceElements) {
                                val className = stackTraceElement.className
                                if (!TextUtils.isEmpty(className) && className.contains(excludeTag)) {
                                    Logger.logDebug(
                                        "AdExceptionCollector",
                                        "CrashFilter excludeTags element className=$className exclude tag=$excludeTag"
                                    )
                                    return false
                                }
                            }
                        }
                        return filter
                    }
                }
                // Reached only when no filter tag matched any frame.
                return false
            }
        }
    }

    @JvmStatic
    fun isCollectionEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    fun requireNonEmpty(string: String?, message: String?): String? {
        // Does not throw: the NullPointerException is only created and logged, and the input is
        // returned even when empty.
        if (TextUtils.isEmpty(string)) {
            Logger.logException(
                NullPointerException(
                    "Argument cannot be null $message"
                )
            )
        }
        return string
    }

    @JvmStatic
    fun <T : Any?> requireNonNull(obj: T?, message: String?): T? {
        // Same log-only check as requireNonEmpty; a null obj is returned as null.
        if (obj == null) {
            Logger.logException(
                NullPointerException(
                    "Argument cannot be null $message"
                )
            )
        }
        return obj
    }

    @JvmStatic
    fun getHostFromUrl(url: String?): String? {
        // Returns "" for empty input, for anything that is not an http or https URL, and for
        // syntax errors; URI.host can still be null, for example when the host contains an
        // underscore.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return ""
        }
        return try {
            return URI(url).host
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun sendCrashReports(eventList: List<ReportEvent?>?, countDownLatch: CountDownLatch?) {
        Logger.logDebug("AdExceptionCollector", "CrashReportRequestManager request")
        // A null or empty list returns before any request is built, and without a registered
        // CrashReportService the events are dropped. The optional latch is passed to
        // CrashReportCallback along with the request and events.
        if (eventList == null || eventList.size <= 0) {
            return
        }
        ServiceManager.get(CrashReportService::class.java)?.let {
            val crashReportRequest = CrashReportRequest(eventList)
            it.post(
                crashReportRequest,
                CrashReportCallback(String::class.java, crashReportRequest, eventList, countDownLatch)
            )
        }
    }

    @JvmStatic
    fun toSnakeCase(key: String): String {
        // Lowercases the first character and puts an underscore before each later uppercase
        // letter: "userAgent" gives "user_agent", "URL" gives "u_r_l", and an empty key gives "".
        val builder = StringBuilder()
        for (i in 0 until key.length) {
            var codePoint: Char = key[i]
            if (i == 0) {
                codePoint = Character.toLowerCase(codePoint)
            } else if (Character.isUpperCase(codePoint)) {
                builder.append('_')
                codePoint = Character.toLowerCase(codePoint)
            }
            builder.append(codePoint)
        }
        return builder.toString()
    }

    @JvmStatic
    fun <T : Any?> putMapJson(json: JSONObject?, key: String?, value: Map<String?, T?>?) {
        // A null json or map is skipped; the map goes through mapToJson, so a failing entry ends
        // that loop and a partial object may be stored.
        if (json == null) {
            return
        }
        if (value == null) {
            return
        }
        try {
            json.put(key, mapToJson(value))
        } catch (ignored: JSONException) {
        }
    }

    @JvmStatic
    fun buildExceptionEvent(exceptionMessage: ExceptionMessage): ReportEvent {
        // The sequence number is read from shared preferences (default 1) and the next value is
        // written back with commit, which writes synchronously: the first event gets 1 and stores
        // 2. Without a context from ServiceManager, seq stays 0 and nothing is stored. Reading and
        // writing are separate steps, so two threads could get the same number.
        var seq = 0L
        var reportEvent = ReportEvent()
        reportEvent.clientTimestamp = exceptionMessage.timestamp
        var sharedPreferences =
            ServiceManager.getContext()?.getSharedPreferences("ksadsdk_crashseq", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            seq = sharedPreferences.getLong("crashseq", 1)
        }
        ServiceManager.getContext()?.run {
            getSharedPreferences("ksadsdk_crashseq", Context.MODE_PRIVATE).edit()
                .putLong(
                    "crashseq",
                    seq + 1
                ).commit()
        }
        reportEvent.clientIncrementId = seq
        reportEvent.sessionId = "Unknown"
        // The session id comes from the message's customInfo JSON under CrashKeys.SESSION_ID; an
        // empty, "Unknown" or unparsable customInfo, or an empty id, keeps "Unknown".
        exceptionMessage.customInfo.let {
            if (!TextUtils.isEmpty(it) && "Unknown" != it) {
                try {
                    var name = JSONObject(it).optString(CrashKeys.SESSION_ID)
                    if (!TextUtils.isEmpty(name)) {
                        reportEvent.sessionId = name
                    }
                } catch (e: Exception) {
                    Logger.logThrowable(e)
                }
            }
        }
        reportEvent.commonPackage = buildCommonPackage()
        reportEvent.statPackage = ReportEvent.StatPackage()
        reportEvent.statPackage.exceptionEvent = ReportEvent.ExceptionEvent()
        reportEvent.statPackage.exceptionEvent.type = exceptionMessage.exceptionType
        // The whole exception message is carried as a JSON string inside the event.
        reportEvent.statPackage.exceptionEvent.message = exceptionMessage.toJson().toString()
        reportEvent.statPackage.exceptionEvent.urlPackage = ReportEvent.UrlPackage()
        return reportEvent
    }

    @JvmStatic
    fun createReportEvent(): ReportEvent {
        // Each call gets the current time and a new random session id, with a launch event whose
        // cold flag is true and whose source and mode are 0.
        var reportEvent = ReportEvent()
        reportEvent.clientTimestamp = System.currentTimeMillis()
        reportEvent.sessionId = UUID.randomUUID().toString()
        reportEvent.commonPackage = buildCommonPackage()
        reportEvent.statPackage = ReportEvent.StatPackage()
        reportEvent.statPackage.launchEvent = ReportEvent.LaunchEvent()
        reportEvent.statPackage.launchEvent.source = 0
        reportEvent.statPackage.launchEvent.cold = true
        reportEvent.statPackage.launchEvent.mode = 0
        return reportEvent
    }

    @JvmStatic
    fun getAdProcessTag(tag: String): String {
        // For example "Load" gives "AdProcess-Load".
        return "AdProcess-$tag"
    }

    @JvmStatic
    fun getJsonString(`object`: JSONObject, key: String, def: String?): String? {
        // def is returned when the key is absent or getString throws; getString turns non-string
        // values into their text instead of failing.
        try {
            if (`object`.has(key)) {
                return `object`.getString(key)
            }
        } catch (e: java.lang.Exception) {
            Logger.logThrowable(e)
        }
        return def
    }

    @JvmStatic
    fun getSdkCacheDir(context: Context): File {
        // The first resolved path is kept in cacheDir before the directory is made, so later calls
        // return it even if mkdirs failed or the directory was removed.
        var cacheDir = this.cacheDir
        if (cacheDir != null) {
            return cacheDir
        }
        var path = ""
        // The external app cache is preferred; the internal cache directory is used when external
        // storage is unavailable, externalCacheDir is null, or the lookup throws.
        if (isExternalStorageAvailable()) {
            try {
                val externalCacheDir = context.externalCacheDir
                if (externalCacheDir != null) {
                    path = externalCacheDir.path
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        var root = path
        if (TextUtils.isEmpty(path)) {
            root = context.cacheDir.path
        }
        cacheDir = File("$root${File.separator}kwaiadsdk")
        this.cacheDir = cacheDir
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    @JvmStatic
    fun getCrashFileDir(): File {

        var result: File
        // A non-empty externalCachePath is used as it is; otherwise appContext must already be
        // set.
        if (!TextUtils.isEmpty(externalCachePath)) {
            result = File(externalCachePath!!)
        } else {
            var ctx = appContext
            var baseDir: File? = null
            // From Q onward the app's external files directory is used, or the data directory when
            // it is unavailable. Earlier versions use the
            // data directory, falling back to built /data paths when it is unavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                baseDir = ctx.getExternalFilesDir(null)?.let { File(it.absolutePath) } ?: ctx.dataDir
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    baseDir = ctx.dataDir
                }
                if (baseDir == null) {
                    baseDir = File(Environment.getDataDirectory().path + "/data/" + ctx.packageName)
                    if (!baseDir.exists()) {
                        baseDir = File("/data/data/" + ctx.packageName)
                    }
                }
            }
            result = File(baseDir, "kwad_ex")
        }
        // mkdir creates only the last level, so the parent must already exist; its result is not
        // checked and the File is returned either way.
        if (!result.exists()) {
            result.mkdir()
        }
        return result

    }


    @JvmStatic
    fun applyTrustedSocketFactory(urlConnection: URLConnection?) {
        // Only HTTPS connections are changed. They get a socket factory from a TLS context set up
        // with the platform's default X509 trust manager and no key managers; a
        // GeneralSecurityException leaves the connection's own factory in place. This must run
        // before connecting.
        if (urlConnection !is HttpsURLConnection) {
            return
        }
        var socketFactory:SSLSocketFactory? = null
        try {
            var defaultTrustManager = localDefaultTrustManager()
            if (defaultTrustManager != null) {
                val localSSLContext =
                    SSLContext.getInstance("TLS")
                        .apply { init(null, arrayOf(defaultTrustManager), null) }
                socketFactory = localSSLContext.socketFactory
            }
        } catch (e: GeneralSecurityException) {
        }
        if (socketFactory != null) {
            urlConnection.sslSocketFactory = socketFactory
        }
    }

    @JvmStatic
    private fun localDefaultTrustManager(): X509TrustManager? {
        // Setting up the factory with a null KeyStore loads the system default trust store.
        // Anything other than exactly one X509TrustManager throws IllegalStateException, which is
        // caught neither here nor in applyTrustedSocketFactory, so it reaches that method's
        // caller.
        try {
            val localTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            localTrustManagerFactory.init(null as KeyStore?)
            val arrayOfTrustManager = localTrustManagerFactory.trustManagers
            if (arrayOfTrustManager.size != 1 || arrayOfTrustManager[0] !is X509TrustManager) {
                throw IllegalStateException(
                    "Unexpected default trust managers:" + Arrays.toString(arrayOfTrustManager)
                )
            }
            return arrayOfTrustManager[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
        }
        return null
    }

    @JvmStatic
    fun openLandPage(
        context: Context?,
        request: LandPageRequest
    ): Boolean {
        Logger.logInfo(
            "LandPageUtil", "openLandPage url:" + request.url + " deepLink:" + request.deepLink
        )
        // A null context fails at once through the callback, with isDeepLink false and a null data
        // string.
        if (context == null) {
            Logger.logError("LandPageUtil", "openLandPage failed context is null")
            request.callback?.onOpenFailed(false, null, "context is null")
            return false
        }
        // Order of preference: a resolvable deep link, then a resolvable url; either one is
        // reported with isDeepLink false when started below.
        var intent = buildUrlIntent(context, request.deepLink, false)
        if (intent == null) {
            intent = buildUrlIntent(context, request.url, false)
        }
        // When neither resolves, both are built without the resolve check and started in turn,
        // each reported with isDeepLink true. A failed deep-link start calls onOpenFailed before
        // the url attempt, so the callback can see a failure followed by a success; a null intent
        // is skipped with no callback.
        if (intent == null) {
            Logger.logWarning("LandPageUtil", "openLandPage failed url and deepLink is invalid")
            intent = buildUrlIntent(context, request.deepLink, true)
            val urlIntent =
                buildUrlIntent(context, request.url, true)
            return if (startActivitySafely(
                    context,
                    intent,
                    request.callback,
                    true
                )
            ) {
                true
            } else startActivitySafely(
                context,
                urlIntent,
                request.callback,
                true
            )
        }
        return startActivitySafely(context, intent, request.callback, false)
    }
}
