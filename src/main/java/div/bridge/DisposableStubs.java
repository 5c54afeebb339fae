/*
 * Calling ensureInitialized loads the class, which runs the static read of Disposable.Companion.
 */
package div.bridge;

import com.yandex.div.core.Disposable;

public abstract class DisposableStubs {
    static {
        Disposable.Companion companion = Disposable.Companion;
    }

    public static void ensureInitialized() {
    }
}
