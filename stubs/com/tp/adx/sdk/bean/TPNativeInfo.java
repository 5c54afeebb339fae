package com.tp.adx.sdk.bean;

import java.util.ArrayList;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class TPNativeInfo {
    private ArrayList<EventTracker> eventtrackers;

    public ArrayList<EventTracker> getEventTrackers() {
        return eventtrackers;
    }

    public static class EventTracker {
        private int event;
        private int method;
        private String url;
        private Ext ext;

        public int getEvent() {
            return event;
        }

        public int getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public Ext getExt() {
            return ext;
        }

        public static class Ext {
            private String verification_parameters;
            private String vendorkey;

            public String getVerification_parameters() {
                return verification_parameters;
            }

            public String getVendorkey() {
                return vendorkey;
            }
        }
    }
}
