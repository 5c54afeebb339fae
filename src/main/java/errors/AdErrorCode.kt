/*
 * Pairs each load or show failure with a numeric code and a message. code() and message() return
 * the constructor values.
 */
package errors

/** The SDK's load and show errors, each with its code and message. */
enum class AdErrorCode(val code: Int, val message: String) {
    NO_FILL(40003, "no fill"),
    BID_FLOOR_ERROR(40010, "bid floor is not a number"),
    REQUEST_TIMES_ERROR(40011, "a loader loads once"),
    NETWORK_ERROR(40001, "network error"),
    SERVER_ERROR(40002, "server error"),
    SHOW_ERROR(40020, "ad show failed");

    fun code(): Int = code

    fun message(): String = message
}
