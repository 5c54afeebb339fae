/*
 * Holds a switch that is always false and four ThreadLocal slots created once at class load.
 */
package app.timing;

public abstract class LocalBuffers {
    private static final boolean enabled = false;
    private static final ThreadLocal[] pool = new ThreadLocal[4];

    public static final boolean isEnabled() {
        return enabled;
    }
    
    static {
        for (int i = 0; i < 4; i++) {
            pool[i] = new ThreadLocal<Object>();
        }
    }
}
