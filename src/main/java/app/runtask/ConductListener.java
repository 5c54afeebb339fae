/*
 * A mutable holder for one no-argument callback, which is set through the public field.
 */
package app.runtask;

/**
 * Holds the handler that a CallbackRunnable runs.
 */
public class ConductListener {
    public Handler handler;

    public interface Handler {
        void handle();
    }
}
