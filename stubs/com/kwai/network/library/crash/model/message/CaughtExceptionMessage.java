// Stand-in for the crash-reporting module's record of a caught exception (not in the tree).
package com.kwai.network.library.crash.model.message;

public class CaughtExceptionMessage extends ExceptionMessage {
    public CaughtExceptionMessage() {
        exceptionType = 2;
    }
}
