/*
 * Parses the three top-level string fields it needs from a page-description message and skips the
 * rest.
 */
package com.kwai.network.core;

/**
 * An ad page description (RIAID) as the ad server sends it, base64 protobuf. Its key (field 1)
 * names the page kind; the renderer shows its title (field 2) and opens its landing page (field 3)
 * on a conversion; the rest of the page body is left to the renderer.
 */
public final class RiaidModel extends ProtoMessage {
    /**
     * Defaults mean an absent field reads as an empty string, never null.
     */
    public String key = "";
    public String title = "";
    public String landingUrl = "";

    @Override
    public ProtoMessage mergeFrom(CodedByteReader reader) {
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // A tag is the field number shifted left by 3, OR the wire type 2 (length-delimited):
            // field 1 gives 10, field 2 gives 18, field 3 gives 26.
            if (tag == 10) {
                key = reader.readString();
            } else if (tag == 18) {
                title = reader.readString();
            } else if (tag == 26) {
                landingUrl = reader.readString();
            } else if (!reader.skipField(tag)) {
                break;
            }
        }
        return this;
    }
}
