/*
 * Holds one ad request; each instance gets its own random requestId and two empty maps, which
 * @JvmField exposes to Java as plain fields.
 */
package request

/**
 * What the host asks an ad for: the ad position, a request id, and params such as "bidfloor" and
 * "bidfloorcur". extParams is the SDK's own scratch space for the request (its trackId).
 */
open class AdRequestData(@JvmField val adPosId: String?) {
    /**
     * A var, so the caller may replace the generated id.
     */
    @JvmField var requestId: String = java.util.UUID.randomUUID().toString()
    @JvmField val params: MutableMap<String, Any?> = HashMap()
    @JvmField val extParams: MutableMap<String, Any?> = HashMap()
}
