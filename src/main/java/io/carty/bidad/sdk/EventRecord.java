/*
 * Holds one stored event: its id, content, optional extra and a creation time that defaults to
 * construction time in milliseconds.
 */
package io.carty.bidad.sdk;

import java.io.Serializable;

public final class EventRecord implements Serializable {
    public String eventId;
    public String content;
    public String extra;
    public long createTime = System.currentTimeMillis();

    public EventRecord() {
    }
}
