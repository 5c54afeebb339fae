/*
 * Holds an ImageLoader2 so a download task can reach the loader that started it.
 */
package io.carty.bidad.sdk;

public final class ImageLoaderRef {
    public final ImageLoader2 loader;

    public ImageLoaderRef(ImageLoader2 loader) {
        this.loader = loader;
    }
}
