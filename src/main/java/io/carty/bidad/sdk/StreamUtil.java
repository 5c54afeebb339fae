/*
 * Closes a buffered input stream when it is non-null and discards any IOException, for use in
 * cleanup paths.
 */
package io.carty.bidad.sdk;

import java.io.BufferedInputStream;
import java.io.IOException;

public abstract class StreamUtil {

    public static void closeQuietly(BufferedInputStream ins) {
        if (ins != null) {
            try {
                ins.close();
            } catch (IOException e) {
            }
        }
    }
}
