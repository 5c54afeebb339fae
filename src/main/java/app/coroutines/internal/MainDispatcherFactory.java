/*
 * Contract for providers found through ServiceLoader: the loader picks the one with the highest
 * priority() and passes the full discovered list to its createDispatcher.
 */
package app.coroutines.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import coroutines.MainDispatcher;

/**
 * Instances of this interface are loaded using [ServiceLoader].
 */
public interface MainDispatcherFactory {

    MainDispatcher 				createDispatcher(List allFactories) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    int 	priority();

    String name();
}
