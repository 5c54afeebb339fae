/*
 * Cannot be instantiated. SwitchItemModel's two untyped fields start null, and nothing in this
 * class fills cachedObject.
 */
package com.kwai.network.library.switchconfig.model;

/** The server's switch config. */
public final class AllianceSwitchModel {
    private AllianceSwitchModel() {
    }

    /** One switch: its value as the config gave it, and the object parsed from it once asked for. */
    public static class SwitchItemModel {
        public Object value;
        public Object cachedObject;
    }
}
