package com.google.android.ump;

/** Stand-in for UMP's consent request parameters; the code sets none. */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
