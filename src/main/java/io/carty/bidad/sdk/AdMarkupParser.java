/*
 * Turns a bid's ad markup into the objects the ad formats render. parseVast accepts inline VAST or
 * a tag URL and fetches the URL synchronously on the calling thread. It then parses the XML with
 * parseVastXml. When a media URL and a context exist, the result goes through VastDownloader
 * before reaching the callback; otherwise the callback gets the parsed value directly.
 * parseNativeResource and applyNativeInfo read the same native markup: the first builds the
 * displayable fields, and the second appends the markup's trackers to the bid's impurl and clkurl
 * lists.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;

import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a bid's markup: VAST XML into AdAssets (then downloads its video), and the native JSON's
 * assets into NativeAdInfo2 with its trackers added to the bid.
 */
public final class AdMarkupParser {

    /**
     * Parses the VAST (inline XML, or a tag URL to fetch) and hands the result to the callback
     * once its video is downloaded; null when the markup is no usable VAST.
     */
    public static void parseVast(String adm, VastConfigCallback callback, String crid, Context context) {
        AdAssets assets = null;
        try {
            String xml = adm;
            // Markup that starts with http after trimming is treated as a VAST tag URL and
            // fetched. Anything else, null included, goes to the parser as it is.
            if (adm != null && adm.trim().startsWith("http")) {
                xml = fetch(adm.trim());
            }
            assets = parseVastXml(xml);
        } catch (Throwable t) {
            SdkLogger.log("parseVast error:" + t);
        }
        // Without a media URL there is nothing to download. With no context, non-null parsed
        // assets are passed on without a download.
        if (assets == null || TextUtils.isEmpty(assets.getMediaUrl()) || context == null) {
            callback.onVastLoaded(assets);
            return;
        }
        // On this path the downloader owns the callback, and it is not called here.
        VastDownloader downloader = new VastDownloader(callback);
        downloader.download(context, assets, crid);
    }

    /**
     * Returns null when the XML does not parse to a document or has no MediaFile element, because
     * there is then nothing to play. Only the first MediaFile and the first Linear are read.
     * Error, Impression and ClickTracking elements are gathered from anywhere in the document.
     */
    public static AdAssets parseVastXml(String xml) throws Exception {
        XmlDocumentParser parser = new XmlDocumentParser();
        parser.parse2(xml);
        Document document = parser.document;
        if (document == null || document.getElementsByTagName("MediaFile").getLength() == 0) {
            return null;
        }
        AdAssets assets = new AdAssets();
        assets.vastXml = xml;
        assets.mediaUrl = XmlNodeUtil.getNodeText(document.getElementsByTagName("MediaFile").item(0));
        addTrackers(document, "Error", assets.errorTrackers);
        addTrackers(document, "Impression", assets.impressionTrackers);
        addTrackers(document, "ClickTracking", assets.clickTrackers);
        assets.clickThrough = XmlNodeUtil.getElementText(document, "ClickThrough");
        // Only the first Linear element's Tracking events are used. Without a Linear, the pause,
        // resume, skip, complete, start and progress lists stay empty.
        Node linear = document.getElementsByTagName("Linear").item(0);
        if (linear != null) {
            VastTracking tracking = new VastTracking(linear);
            assets.pauseTrackers.addAll(tracking.getTrackingTrackers("pause"));
            assets.resumeTrackers.addAll(tracking.getTrackingTrackers("resume"));
            assets.skipTrackers.addAll(tracking.getTrackingTrackers("skip"));
            assets.completeTrackers.addAll(tracking.getTrackingTrackers("complete"));
            for (String url : tracking.getTrackingUrls("start")) {
                assets.startTrackers.add(new TrackingTimestamp(0, url));
            }
            String[] quartiles = {"firstQuartile", "midpoint", "thirdQuartile"};
            // Quartile i maps to the fraction 0.25 × (i + 1): firstQuartile gives 0.25, midpoint
            // 0.5 and thirdQuartile 0.75.
            for (int i = 0; i < quartiles.length; i++) {
                for (String url : tracking.getTrackingUrls(quartiles[i])) {
                    assets.progressTrackers.add(new TrackingFraction(0.25f * (i + 1), url));
                }
            }
        }
        NodeList companions = document.getElementsByTagName("Companion");
        for (int i = 0; i < companions.getLength(); i++) {
            Node companion = companions.item(i);
            String url = null;
            // The first resource type found in this order gives the companion's URL, so a
            // StaticResource wins over an IFrameResource or HTMLResource in the same Companion.
            for (String resource : new String[]{"StaticResource", "IFrameResource", "HTMLResource"}) {
                Node node = XmlNodeUtil.findChildNode(companion, resource, null, null);
                if (node != null) {
                    url = XmlNodeUtil.getNodeText(node);
                    break;
                }
            }
            Node clickThrough = XmlNodeUtil.findChildNode(companion, "CompanionClickThrough", null, null);
            VastCreative creative = new VastCreative(url, clickThrough == null ? null : XmlNodeUtil.getNodeText(clickThrough));
            // A companion's creativeView Tracking events serve as its impression trackers.
            creative.getImpressionTrackers().addAll(new VastTracking(companion).getTrackingTrackers("creativeView"));
            for (Object node : XmlNodeUtil.findChildNodes(companion, "CompanionClickTracking", null, null)) {
                String tracker = XmlNodeUtil.getNodeText((Node) node);
                // Click tracking nodes whose text is null are skipped.
                if (tracker != null) {
                    creative.getClickTrackers().add(new BaseTrackingEvent(tracker, false));
                }
            }
            // A companion with no resource URL is built but dropped here, together with its
            // trackers.
            if (!TextUtils.isEmpty(url)) {
                assets.companionAds.add(creative);
            }
        }
        NodeList verifications = document.getElementsByTagName("Verification");
        for (int i = 0; i < verifications.getLength(); i++) {
            Node verification = verifications.item(i);
            Node script = XmlNodeUtil.findChildNode(verification, "JavaScriptResource", null, null);
            String scriptUrl = script == null ? null : XmlNodeUtil.getNodeText(script);
            // A Verification without a JavaScriptResource URL is skipped, because a vendor needs a
            // script.
            if (TextUtils.isEmpty(scriptUrl)) {
                continue;
            }
            ViewabilityVendorBuilder builder = new ViewabilityVendorBuilder(scriptUrl);
            // The vendor attribute and the VerificationParameters text are optional and may be
            // null.
            builder.vendorId = XmlNodeUtil.getAttribute(verification, "vendor");
            Node params = XmlNodeUtil.findChildNode(verification, "VerificationParameters", null, null);
            builder.vendorParams = params == null ? null : XmlNodeUtil.getNodeText(params);
            try {
                assets.vendors.add(new ViewabilityVendor(builder));
            } catch (java.net.MalformedURLException e) {
                SdkLogger.log("bad verification url:" + scriptUrl);
            }
        }
        return assets;
    }

    /**
     * Collects the text of every element with this tag anywhere in the document, in document
     * order, and skips null or empty texts.
     */
    private static void addTrackers(Document document, String tag, ArrayList<BaseTrackingEvent> out) {
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            String url = XmlNodeUtil.getNodeText(nodes.item(i));
            if (!TextUtils.isEmpty(url)) {
                out.add(new BaseTrackingEvent(url, false));
            }
        }
    }

    /**
     * Reads the whole response as UTF-8 text, with 20-second connect and read timeouts. readLine
     * strips each line ending and one newline is appended per line, so the text always ends in a
     * newline. An HTTP error status makes getInputStream throw. The connection is disconnected
     * even then, and the exception reaches parseVast's catch.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Native assets by OpenRTB convention: the title, image 201 (main) / 203 (icon) / other
     * (logo), the data assets by type and the video's VAST tag. Null when nothing can be shown.
     */
    public static NativeAdInfo2 parseNativeResource(CTAdmNativeInfo nativeInfo) {
        NativeAdInfo2 info = new NativeAdInfo2();
        // Assets are read in order, and each field keeps the last value seen. For example, two
        // title assets leave the second title in info.title.
        for (CTAdmNativeInfo.Asset asset : nativeInfo.getAssets()) {
            if (asset.getTitle() != null) {
                info.title = asset.getTitle().getText();
            }
            if (asset.getImg() != null) {
                String url = asset.getImg().getUrl();
                // Any image id other than 201 or 203 lands in logoUrl; for example, an image with
                // id 202 becomes the logo.
                if (asset.getId() == 201) {
                    info.imageUrl = url;
                } else if (asset.getId() == 203) {
                    info.iconUrl = url;
                } else {
                    info.logoUrl = url;
                }
            }
            if (asset.getData() != null) {
                String value = asset.getData().getValue();
                // Data types other than 1, 3, 4 and 12 all fill subTitle, so the last such asset
                // wins.
                switch (asset.getData().getType()) {
                    case 1:
                        info.sponsored = value;
                        break;
                    case 3:
                        info.rating = value;
                        break;
                    case 4:
                        info.likes = value;
                        break;
                    case 12:
                        info.callToAction = value;
                        break;
                    default:
                        info.subTitle = value;
                        break;
                }
            }
            if (asset.getVideo() != null) {
                info.videoVast = asset.getVideo().getVasttag();
            }
        }
        // A logo, sponsor, rating or other text alone is not enough: at least a title, main image,
        // icon or video tag must be present.
        if (TextUtils.isEmpty(info.title) && TextUtils.isEmpty(info.imageUrl)
                && TextUtils.isEmpty(info.iconUrl) && TextUtils.isEmpty(info.videoVast)) {
            return null;
        }
        return info;
    }

    /**
     * Adds the native markup's impression pixels (event 1, method 1) and click trackers to the
     * bid's notice URLs.
     */
    public static void applyNativeInfo(CTPayloadInfo.SeatBid.Bid bid, CTAdmNativeInfo nativeInfo) {
        // Ext is created when missing so the trackers have somewhere to go. The existing impurl
        // and clkurl lists are appended to and never replaced.
        if (bid.getExt() == null) {
            bid.setExt(new CTPayloadInfo.SeatBid.Bid.Ext());
        }
        for (CTAdmNativeInfo.EventTracker tracker : nativeInfo.getEventtrackers()) {
            // Trackers with any other event or method value are ignored, as are empty URLs.
            if (tracker.getEvent() == 1 && tracker.getMethod() == 1 && !TextUtils.isEmpty(tracker.getUrl())) {
                bid.getExt().getImpurl().add(tracker.getUrl());
            }
        }
        if (nativeInfo.getLink() != null) {
            // Click trackers are added as they are, without the empty-URL check applied to the
            // impression trackers.
            bid.getExt().getClkurl().addAll(nativeInfo.getLink().getClicktrackers());
        }
    }
}
