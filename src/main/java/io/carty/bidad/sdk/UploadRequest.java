/*
 * Carries the config loader's state through one event upload.
 */
package io.carty.bidad.sdk;

/**
 * One event upload, handed from ConfigLoader.refresh to EventPushWorker and its callback.
 */
public final class UploadRequest {
    public final ConfigLoader state;

    public UploadRequest(ConfigLoader state) {
        this.state = state;
    }
}
