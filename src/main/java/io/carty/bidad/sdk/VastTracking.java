package io.carty.bidad.sdk;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Node;

/**
 * A helper class to read Tracking info from a VAST node.
 */
public final class VastTracking {

    public final Node node;

    /**
     * Constructor with a Tracking node.
     * @param node the Tracking node.
     */
    public VastTracking(final Node node) {
        this.node = node;
    }

    /**
     * get skipoffset in the tracking.
     * @return The string value of skipoffset from the Tracking node.
     */
    public String getSkipOffset() {
        // A missing or blank attribute comes back as null; any other value is returned trimmed.
        String result = XmlNodeUtil.getAttribute(node, "skipoffset");
        if (result == null) {
            return null;
        }
        if (result.trim().isEmpty()) {
            return null;
        }
        return result.trim();
    }

    /**
     * get trackers from the Tracking node.
     * @param event The wrapper of TRACKING event.
     * @return the list of the tracker.
     */
    public ArrayList<BaseTrackingEvent> getTrackingTrackers(String event) {
        // One tracker per URL; an event with no Tracking nodes gives an empty list, never null.
        ArrayList<String> trackingUrls = getTrackingUrls(event);
        final ArrayList<BaseTrackingEvent> trackers = new ArrayList<>(trackingUrls.size());
        for (String baseUrl : trackingUrls) {
            trackers.add(new BaseTrackingEvent(baseUrl, false));
        }
        return trackers;
    }

    /**
     * get tracking urls from the Tracking node.
     * @param event The wrapper of TRACKING event.
     * @return the list of url.
     */
    public ArrayList<String> getTrackingUrls(String event) {
        // Empty when there is no TrackingEvents child. Tracking nodes are filtered by their event
        // attribute, and those with null text are skipped.
        ArrayList<String> list = new ArrayList<>();
        final Node trackingEvents = XmlNodeUtil.findChildNode(this.node, "TrackingEvents",
                null, null);
        if (trackingEvents != null) {
            ArrayList<Node> nodes = XmlNodeUtil.findChildNodes(trackingEvents, "Tracking",
                    "event", Collections.singletonList(event));
            for (Node eventNode : nodes) {
                String value = XmlNodeUtil.getNodeText(eventNode);
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /**
     * Add TRACKING_PROGRESS trackers.
     * @param trackers the current tracking list.
     * @param urls the progress tracking urls.
     * @param quartile the progress the urls belong to.
     */
    public static void addProgressTrackers(final ArrayList<BaseTrackingEvent> trackers,
                                           final ArrayList<String> urls,
                                           final float quartile) {
        // Every URL gets the same quartile and is appended after the existing trackers.
        for (String url : urls) {
            trackers.add(new QuartileTrackingUrl(quartile, url));
        }
    }
}
