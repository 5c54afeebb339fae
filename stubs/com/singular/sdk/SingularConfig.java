package com.singular.sdk;

/**
 * Stand-in for Singular's SDK configuration: it keeps whether OAID collection is on.
 */
public class SingularConfig {
    boolean oaidCollection;

    /**
     * The key and secret are ignored here, while Singular's config keeps them.
     */
    public SingularConfig(String apiKey, String secret) {
    }

    public SingularConfig withOAIDCollection() {
        oaidCollection = true;
        return this;
    }
}
