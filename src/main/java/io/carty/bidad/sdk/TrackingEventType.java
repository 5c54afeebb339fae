package io.carty.bidad.sdk;

/**
 * 广告视频事件类型。
 */
public enum TrackingEventType {
    /**
     * 事件跟踪链接。
     */
    TRACKING_URL,
    /**
     * 视频事件。
     */
    QUARTILE_EVENT
}
