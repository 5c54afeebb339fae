/*
 * Builds the process-wide main dispatcher once, during static initialization. It loads every
 * MainDispatcherFactory through ServiceLoader, chooses the one with the highest priority, and asks
 * MainDispatcherUtils to create the dispatcher from it.
 */
package app.coroutines.internal;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import coroutines.MainDispatcher;
import sequences.Sequences;

public final class MainDispatcherLoader {
	
	/**
	 * Must stay declared above the static block, since static initializers run in textual order
	 * and the block calls loadMainDispatcher on this instance.
	 */
	public static final MainDispatcherLoader instance = new MainDispatcherLoader();
	
	public static final MainDispatcher main;

	static {
		SystemProperties.setBoolean("kotlinx.coroutines.fast.service.loader", true);
		main = instance.loadMainDispatcher();
	}

	private MainDispatcherLoader() {
	}

	private final MainDispatcher loadMainDispatcher() {
		MainDispatcher dispatcher;
		try {
			List allFactories = Sequences.toList(Sequences.toSequence(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));
			// Picks the factory with the highest priority; the first one wins on ties.
			Iterator iterator = allFactories.iterator();
			Object best;
			if (!iterator.hasNext()) {
				best = null;
			} else {
				best = iterator.next();
				if (iterator.hasNext()) {
					int maxPriority = ((MainDispatcherFactory) best).priority();
					do {
						Object next = iterator.next();
						int priority = ((MainDispatcherFactory) next).priority();
						// With priorities 1, 5, 5 this picks the second factory, not the third.
						if (maxPriority < priority) {
							best = next;
							maxPriority = priority;
						}
					} while (iterator.hasNext());
				}
			}
			MainDispatcherFactory factory = (MainDispatcherFactory) best;
			if (factory != null) {
				dispatcher = MainDispatcherUtils.tryCreateDispatcher(factory, allFactories);
				if (dispatcher != null) {
					return dispatcher;
				}
			}
			// Reached when there is no factory or when creation gives null. The call throws, and
			// the catch below rethrows that same exception, so this method only returns normally
			// with a created dispatcher.
			dispatcher = MainDispatcherUtils.createErrorDispatcher$default(null, null, 3, null);
		} catch (Throwable e) {
			dispatcher = MainDispatcherUtils.createErrorDispatcher$default(e, null, 2, null);
		}
		return dispatcher;
	}
}
