/*
 * Wraps a dispatcher so that task dispatch goes to it, while timed work goes to a Delay picked
 * once at construction, and toString reports a caller-chosen description. Every dispatch-related
 * override forwards unchanged to the wrapped dispatcher, and both timeout overrides forward to the
 * chosen Delay.
 */
package app.coroutines.internal;

import context.CoroutineContext;
import coroutines.Continuation;
import coroutines.DefaultDelay;
import coroutines.Delay;
import coroutines.DisposableHandle;
import coroutines.Dispatcher;

/**
 * Dispatcher that forwards dispatching to a wrapped dispatcher and delays to its [Delay],
 * or to the default one, and is described by a fixed string.
 */
public final class DelegatingDispatcher extends Dispatcher implements Delay {

	private final Delay delay;
	private final Dispatcher dispatcher;
	private final String description;
	
	public DelegatingDispatcher(Dispatcher dispatcher, String description) {
		// The wrapped dispatcher serves as the Delay only when it implements that interface
		// itself; otherwise timeouts and delayed resumes go to DefaultDelay.getInstance(), fixed
		// for this object's lifetime.
		Delay delegateDelay = dispatcher instanceof Delay ? (Delay)dispatcher : null;
		this.delay = (delegateDelay == null ? DefaultDelay.getInstance() : delegateDelay);
		this.dispatcher = dispatcher;
		this.description = description;
	}

	@Override
	public void dispatch(CoroutineContext context, Runnable block) {
		this.dispatcher.dispatch(context, block);
	}

	@Override
	public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
		return this.delay.invokeOnTimeout(timeMillis, block, context);
	}

	@Override
	public void dispatchYield(CoroutineContext context, Runnable block) {
		this.dispatcher.dispatchYield( context, block);
	}

	@Override
	public boolean isDispatchNeeded(CoroutineContext context) {
		return this.dispatcher.isDispatchNeeded(context);
	}

	@Override
	public void scheduleResumeAfterDelay(long timeMillis, Continuation continuation) {
		this.delay.scheduleResumeAfterDelay(timeMillis, continuation);
	}

	@Override
	public String toString() {
		return this.description;
	}
}
