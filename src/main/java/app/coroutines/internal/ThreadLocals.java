package app.coroutines.internal;

/**
 * Holds only static helpers; being abstract, it cannot be instantiated directly.
 */
public abstract class ThreadLocals {

    // The key is not used; every call yields a fresh ThreadLocal.
    public static final ThreadLocal create(LocalKey key) {
        return new ThreadLocal<>();
    }
}
