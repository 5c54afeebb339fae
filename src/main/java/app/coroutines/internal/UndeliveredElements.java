/*
 * Runs a handler for an element that was not delivered and turns a throw from it into an
 * UndeliveredElementException. That exception is either returned so that several failures can be
 * collected, or passed to the context's exception handling.
 */
package app.coroutines.internal;

import context.CoroutineContext;
import coroutines.CoroutineExceptions;
import functions.ErrorCallback;
import runtime.ExceptionsKt;

public abstract class UndeliveredElements {

	public static final void callUndeliveredElement(ErrorCallback onUndeliveredElement, Object element, CoroutineContext context) {
		// Passing null means any throw produces a fresh exception, while a normal return yields
		// null and nothing is reported.
		UndeliveredElementException exception = callUndeliveredElementCatchingException(onUndeliveredElement, element, null);
		if (exception != null) {
			CoroutineExceptions.handleException(context, exception);
		}
	}

	public static final UndeliveredElementException callUndeliveredElementCatchingException(ErrorCallback onUndeliveredElement, Object element, UndeliveredElementException undeliveredIdea) {
		try {
			onUndeliveredElement.invoke(element);
		} catch (Throwable cause) {
			// An earlier exception takes in a new cause as a suppressed exception. If there is
			// none, or its cause is that same throwable, a new exception replaces it.
			if (undeliveredIdea != null && undeliveredIdea.getCause() != cause) {
				ExceptionsKt.addSuppressed(undeliveredIdea, cause);
			} else {
				undeliveredIdea = new UndeliveredElementException("Exception in undelivered element handler for " + element, cause);
			}
		}
		return undeliveredIdea;
	}


	public static UndeliveredElementException callUndeliveredElementCatchingException$default(ErrorCallback onUndeliveredElement, Object element, UndeliveredElementException undeliveredIdea, int mask, Object unused) {
		// Bit 2 of the mask resets the third argument to null before the call.
		if ((mask & 2) != 0) {
			undeliveredIdea = null;
		}
		return callUndeliveredElementCatchingException(onUndeliveredElement, element, undeliveredIdea);
	}
}
