/*
 * Memberless base type that isMissingDispatcher recognises through instanceof.
 */
package app.coroutines.internal;

import coroutines.MainDispatcher;
import coroutines.Delay;

abstract class MissingMainDispatcher extends  MainDispatcher implements Delay {

}
