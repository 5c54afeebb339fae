/*
 * Mutable input for ViewabilityVendor: the URL is fixed at creation, and the other fields are set
 * directly before building.
 */
package io.carty.bidad.sdk;

public final class ViewabilityVendorBuilder {

    public final String verificationUrl;
    public String vendorId;
    public String vendorParams;
    public String vendorNote;

    public ViewabilityVendorBuilder(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }

}
