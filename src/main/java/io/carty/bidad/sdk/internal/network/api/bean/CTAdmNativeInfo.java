/*
 * Deserialized native markup, read through getters. assets holds the creative's pieces, link holds
 * the click target and its click trackers, and eventtrackers holds impression and verification
 * trackers. The three lists start empty, so a response that leaves a key out yields an empty list
 * rather than null. link and every nested object can still be null. Under OpenRTB Native each
 * Asset fills only one of title, img, data or video.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "native" object of a native bid's markup (OpenRTB Native): assets, link and event trackers.
 */
public class CTAdmNativeInfo implements Serializable {
    private ArrayList<Asset> assets = new ArrayList<>();
    private Link link;
    private ArrayList<EventTracker> eventtrackers = new ArrayList<>();

    public ArrayList<Asset> getAssets() {
        return assets;
    }

    public Link getLink() {
        return link;
    }

    public ArrayList<EventTracker> getEventtrackers() {
        return eventtrackers;
    }

    /**
     * Call each of the four getters and use the one that is non-null; the other three stay null
     * for this asset.
     */
    public static class Asset implements Serializable {
        /**
         * Reads 0 when the markup gives no id.
         */
        private int id;
        private Title title;
        private Img img;
        private Data data;
        private Video video;

        public int getId() {
            return id;
        }

        public Title getTitle() {
            return title;
        }

        public Img getImg() {
            return img;
        }

        public Data getData() {
            return data;
        }

        public Video getVideo() {
            return video;
        }

        public static class Title implements Serializable {
            private String text;

            public String getText() {
                return text;
            }
        }

        public static class Img implements Serializable {
            private String url;
            /**
             * Image size as the markup gives it; each is 0 when left out, so an aspect ratio built
             * from them must check for zero first.
             */
            private int w;
            private int h;

            public String getUrl() {
                return url;
            }

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }
        }

        public static class Data implements Serializable {
            /** OpenRTB data type: 1 sponsored, 2 description, 3 rating, 4 likes, 12 call to action. */
            private int type;
            /**
             * Always text, even for a numeric type; a rating arrives as a string such as "4.5" and
             * must be parsed if a number is needed.
             */
            private String value;

            public int getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }

        public static class Video implements Serializable {
            /**
             * A VAST document held as a string.
             */
            private String vasttag;

            public String getVasttag() {
                return vasttag;
            }
        }
    }

    public static class Link implements Serializable {
        /**
         * url is where a click leads, and clicktrackers are further URLs tied to the same click;
         * the list is empty, not null, when the markup has none.
         */
        private String url;
        private ArrayList<String> clicktrackers = new ArrayList<>();

        public String getUrl() {
            return url;
        }

        public ArrayList<String> getClicktrackers() {
            return clicktrackers;
        }
    }

    public static class EventTracker implements Serializable {
        /** 1 impression, 555 an OM verification script. */
        private int event;
        /** 1 image pixel, 2 JavaScript. */
        private int method;
        /**
         * The pixel or script address, fetched in the way that method names.
         */
        private String url;
        /**
         * Null for an ordinary tracker; for a verification tracker it carries the vendor key and
         * the verification parameters.
         */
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

        public static class Ext implements Serializable {
            private String verification_parameters;
            private String vendorKey;

            public String getVerification_parameters() {
                return verification_parameters;
            }

            public String getVendorKey() {
                return vendorKey;
            }
        }
    }
}
