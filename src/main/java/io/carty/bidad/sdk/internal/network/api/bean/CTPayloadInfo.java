/*
 * Deserialized winning-bid payload, reached as getSeatBid().get(i).getBid().get(j). seatbid and
 * each bid list have no default and can be null when the response leaves them out, so check both
 * before indexing. Each Bid carries single notice URLs (nurl, burl, lurl), and its Ext carries
 * lists of the same kinds plus impression and click URLs and link data. Only ext has a setter. The
 * transient fields hold per-bid state and never come from the response.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The payload of a bid response (OpenRTB style): seat bids, each with its bids.
 */
public class CTPayloadInfo implements Serializable {
    private ArrayList<SeatBid> seatbid;

    public ArrayList<SeatBid> getSeatBid() {
        return seatbid;
    }

    public static class SeatBid implements Serializable {
        private ArrayList<Bid> bid;

        public ArrayList<Bid> getBid() {
            return bid;
        }

        /**
         * One bid: its price, markup (adm) and markup type (mtype 1 html, 2 VAST, 4 native), the
         * win/billing/loss notice URLs and the tracking extension.
         */
        public static class Bid implements Serializable {
            /**
             * Bid price; CTBaseAd exposes the winning bid's price as the ad's eCPM.
             */
            private double price;
            private String adm;
            private String crid;
            /** Seconds the bid stays valid after the load started. */
            private int exp;
            private int mtype;
            private String nurl;
            private String burl;
            private String lurl;
            private Ext ext;
            /** Load start plus exp, set when the response is parsed. */
            public transient long endTime;
            /**
             * Both start false. They are transient, so Java serialization skips them, as does Gson
             * by default, and the response never sets them.
             */
            public transient boolean alreadySendWin;
            public transient boolean alreadySendLoss;

            public double getPrice() {
                return price;
            }

            public String getAdm() {
                return adm;
            }

            public String getCrid() {
                return crid;
            }

            /**
             * Example: exp 300 keeps the bid usable for five minutes after the load started. exp
             * reads 0 when the response leaves it out.
             */
            public int getExp() {
                return exp;
            }

            public int getMtype() {
                return mtype;
            }

            public String getNurl() {
                return nurl;
            }

            public String getBurl() {
                return burl;
            }

            public String getLurl() {
                return lurl;
            }

            public Ext getExt() {
                return ext;
            }

            /**
             * The only setter on Bid, so ext can be replaced after parsing while every other field
             * stays as the response gave it.
             */
            public void setExt(Ext ext) {
                this.ext = ext;
            }

            public static class Ext implements Serializable {
                /**
                 * Single URLs, each null when absent.
                 */
                private String deeplink;
                private String fallback;
                private String about_advertiser_link;
                /**
                 * The URL lists start empty, so callers can loop over them without null checks
                 * when the response leaves a key out.
                 */
                private ArrayList<String> nurl = new ArrayList<>();
                private ArrayList<String> burl = new ArrayList<>();
                private ArrayList<String> impurl = new ArrayList<>();
                private ArrayList<String> lurl = new ArrayList<>();
                private ArrayList<String> clkurl = new ArrayList<>();

                public String getDeeplink() {
                    return deeplink;
                }

                public String getFallback() {
                    return fallback;
                }

                public String getAboutAdvertiserLink() {
                    return about_advertiser_link;
                }

                public ArrayList<String> getNurl() {
                    return nurl;
                }

                public ArrayList<String> getBurl() {
                    return burl;
                }

                public ArrayList<String> getImpurl() {
                    return impurl;
                }

                public ArrayList<String> getLurl() {
                    return lurl;
                }

                public ArrayList<String> getClkurl() {
                    return clkurl;
                }
            }
        }
    }
}
