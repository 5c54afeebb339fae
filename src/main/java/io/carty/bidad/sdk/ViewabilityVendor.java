/*
 * Immutable description of a viewability verification vendor, built from a
 * ViewabilityVendorBuilder. The constructor requires a non-empty, well-formed verification URL, so
 * every instance holds a non-null URL. Equality and hashing cover all four fields.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;

public final class ViewabilityVendor implements Serializable {

    public final String vendorId;

    /**
     * The URL used for verification.
     */
    public final URL verificationUrl;

    public final String vendorParams;

    public final String vendorNote;

    public ViewabilityVendor(ViewabilityVendorBuilder viewabilityVendorBuilder) throws MalformedURLException {
        // A null or empty URL fails with InvalidParameterException. A non-empty string that is not
        // a valid URL fails in the URL constructor with MalformedURLException, so no half-built
        // object escapes.
        if (TextUtils.isEmpty(viewabilityVendorBuilder.verificationUrl)) {
            throw new InvalidParameterException("ViewabilityVendor cannot be created.");
        } else {
            vendorId = viewabilityVendorBuilder.vendorId;
            verificationUrl = new URL(viewabilityVendorBuilder.verificationUrl);
            vendorParams = viewabilityVendorBuilder.vendorParams;
            vendorNote = viewabilityVendorBuilder.vendorNote;
        }
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewabilityVendor)) return false;
        ViewabilityVendor that = (ViewabilityVendor) o;
        return java.util.Objects.equals(vendorId, that.vendorId) &&
                java.util.Objects.equals(verificationUrl, that.verificationUrl) &&
                java.util.Objects.equals(vendorParams, that.vendorParams) &&
                java.util.Objects.equals(vendorNote, that.vendorNote);
    }

    @Override public int hashCode() {
        // Null fields hash as 0, which agrees with equals treating two nulls as equal.
        int result = vendorId != null ? vendorId.hashCode() : 0;
        // No null check is needed here because the constructor always sets verificationUrl to a
        // URL object.
        result = 31 * result + verificationUrl.hashCode();
        result = 31 * result + (vendorParams != null ? vendorParams.hashCode() : 0);
        result = 31 * result + (vendorNote != null ? vendorNote.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        // Writes the id, URL and params, each followed by a newline, and leaves out vendorNote; a
        // null params value prints as "null".
        return new StringBuilder()
                .append(vendorId)
                .append("\n")
                .append(verificationUrl)
                .append("\n")
                .append(vendorParams)
                .append("\n")
                .toString();
    }

}
