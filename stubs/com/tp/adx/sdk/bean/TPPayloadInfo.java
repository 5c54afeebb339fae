/*
 * Bid payload nested as ext, then seat bids, then bids, then bid ext, read only through getters.
 * No code here sets any field, so each getter gives null or zero.
 */
package com.tp.adx.sdk.bean;

import java.util.ArrayList;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class TPPayloadInfo {
    private Ext ext;
    private ArrayList<SeatBid> seatbid;

    public Ext getExt() {
        return ext;
    }

    public ArrayList<SeatBid> getSeatBid() {
        return seatbid;
    }

    public static class Ext {
        private AutoRedirect auto_redirect;
        private Tp tp;

        public AutoRedirect getAuto_redirect() {
            return auto_redirect;
        }

        public Tp getTp() {
            return tp;
        }

        public static class AutoRedirect {
            private int filter_ratio;

            public int getFilter_ratio() {
                return filter_ratio;
            }
        }

        public static class Tp {
            private int material_preload_strategy;

            public int getMaterial_preload_strategy() {
                return material_preload_strategy;
            }
        }
    }

    public static class SeatBid {
        private ArrayList<Bid> bid;

        public ArrayList<Bid> getBid() {
            return bid;
        }

        public static class Bid {
            private String bundle;
            private String burl;
            private Ext ext;

            public String getBurl() {
                return burl;
            }

            public String getBundle() {
                return bundle;
            }

            public Ext getExt() {
                return ext;
            }

            public static class Ext {
                private String deeplink;
                private String fallback;
                private ArrayList<String> impurl;

                public ArrayList<String> getImpurl() {
                    return impurl;
                }

                public String getDeeplink() {
                    return deeplink;
                }

                public String getFallback() {
                    return fallback;
                }
            }
        }
    }
}
