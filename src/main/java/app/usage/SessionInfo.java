/*
 * Holds a session id and a started flag; only the id can be read back.
 */
package app.usage;

/**
 * Represents session information data.
*/
public class SessionInfo {
    private String sessionId;
    private Boolean sessionStarted;

    public SessionInfo(String sessionId, Boolean sessionStarted) {
        this.sessionId = sessionId;
        this.sessionStarted = sessionStarted;
    }

    public String getSessionId() {
        return sessionId;
    }
}
