/*
 * Initialization states, each paired with a numeric code from 1 to 4.
 */
package sdk.config;

public enum InitStatus {
    START(1),
    SUCCESS(2),
    FAIL(3),
    SKIP(4);
    /**
     * Public and non-final, so a caller can change a constant's code at runtime.
     */
    public int code;
    InitStatus(int code){
        this.code = code;
    }
}
