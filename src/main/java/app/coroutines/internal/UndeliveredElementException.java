package app.coroutines.internal;

/**
 * Wraps an exception thrown by an undelivered element handler.
 */
public final class UndeliveredElementException extends RuntimeException {

    /**
     * The handler's own exception becomes the cause.
     */
    public UndeliveredElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
