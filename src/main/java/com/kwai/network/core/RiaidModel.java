package com.kwai.network.core;

/**
 * An ad page description (RIAID) as the ad server sends it, base64 protobuf. Its key (field 1)
 * names the page kind; the page body is left to the renderer.
 */
public final class RiaidModel extends ProtoMessage {
    public String key = "";

    @Override
    public ProtoMessage mergeFrom(CodedByteReader reader) {
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (tag == 10) {
                key = reader.readString();
            } else if (!reader.skipField(tag)) {
                break;
            }
        }
        return this;
    }
}
