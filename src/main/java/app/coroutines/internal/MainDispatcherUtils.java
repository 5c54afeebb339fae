/*
 * Helpers for creating the main dispatcher and for detecting its absence. Their error path throws
 * the cause unchanged, checked or not, instead of returning a placeholder dispatcher.
 */
package app.coroutines.internal;

import java.util.List;

import coroutines.MainDispatcher;
import runtime.UnreachableException;

public abstract class MainDispatcherUtils {
    // Never returns: rethrows the cause, or reports that no main dispatcher is available.
    static final MissingMainDispatcher createErrorDispatcher(final Throwable cause, final String error) {
        try {
            if (cause != null) {
                throw cause;
            }
            missingMainDispatcher();
            throw new UnreachableException();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    static MissingMainDispatcher createErrorDispatcher$default(Throwable cause, String error, int mask, Object unused) {
        // Each mask bit resets one argument to null: bit 1 clears the cause and bit 2 clears the
        // error text. So mask 3 clears both, and mask 2 keeps only the cause.
        return createErrorDispatcher((mask & 1) != 0 ? null : cause, (mask & 2) != 0 ? null : error);
    }

    public static final boolean isMissingDispatcher(MainDispatcher $this$isMissingDispatcher) {

        // Only the form returned by getImmediate() is tested against MissingMainDispatcher.
        return $this$isMissingDispatcher.getImmediate() instanceof MissingMainDispatcher;
    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    public static final MainDispatcher tryCreateDispatcher(final MainDispatcherFactory factory, final List allFactories) {
        try {
            return factory.createDispatcher(allFactories);
        } catch (Throwable e) {
            // Because createErrorDispatcher rethrows, a failing factory makes this method exit
            // with the factory's own exception rather than return a value.
            return createErrorDispatcher(e, factory.name());
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so this throws any Throwable without a throws clause; callers
        // put throw before the call only to satisfy flow analysis.
        throw (T) thrown;
    }
}
