/*
 * Top-level log request message. mergeFrom decodes six nested messages, fields 1 to 6, into
 * client, app, event, page, network and body info. Each field is created the first time it appears
 * and merged into on later occurrences. Decoding stops at tag 0 or at a field the reader cannot
 * skip. A lazily built, shared empty array is also provided.
 */
package com.kwai.network.core;

public final class ProtoLogRequest extends ProtoMessage {
    public TimedItemList clientInfo;
    public ProtoAppInfo appInfo;
    public ProtoPageInfo pageInfo;
    public ProtoNetworkInfo networkInfo;
    public NodeListMessage eventInfo;
    public ProtoCommonInfo bodyInfo;

    public ProtoLogRequest() {
        clear();
    }

    public ProtoLogRequest clear() {
        clientInfo = null;
        appInfo = null;
        eventInfo = null;
        pageInfo = null;
        networkInfo = null;
        bodyInfo = null;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(CodedByteReader reader) {
        while(true) {
            final int tag;
            switch(tag = reader.readTag()) {
                case 0:
                    return this;
                // Each tag is the field number times 8 plus wire type 2, so 10, 18, 26, 34, 42 and
                // 50 are fields 1 to 6. Field 3 is eventInfo and field 4 is pageInfo, which
                // differs from the declaration order.
                case 10:
                    if(this.clientInfo == null) {
                        this.clientInfo = new TimedItemList();
                    }
                    reader.readMessage(this.clientInfo);
                    break;
                case 18:
                    if(this.appInfo == null) {
                        this.appInfo = new ProtoAppInfo();
                    }
                    reader.readMessage(this.appInfo);
                    break;
                case 26:
                    if(this.eventInfo == null) {
                        this.eventInfo = new NodeListMessage();
                    }
                    reader.readMessage(this.eventInfo);
                    break;
                case 34:
                    if(this.pageInfo == null) {
                        this.pageInfo = new ProtoPageInfo();
                    }
                    reader.readMessage(this.pageInfo);
                    break;
                case 42:
                    if(this.networkInfo == null) {
                        this.networkInfo = new ProtoNetworkInfo();
                    }
                    reader.readMessage(this.networkInfo);
                    break;
                case 50:
                    if(this.bodyInfo == null) {
                        this.bodyInfo = new ProtoCommonInfo();
                    }
                    reader.readMessage(this.bodyInfo);
                    break;
                default:
                    // Unknown fields are skipped. If skipping fails, decoding ends and the fields
                    // read so far are kept.
                    if(!reader.skipField(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static volatile ProtoLogRequest[] cachedArray;

    /**
     * Double-checked locking on the volatile field means only one empty array is ever published,
     * and every caller gets that same instance.
     */
    public static ProtoLogRequest[] getCachedArray() {
        if(cachedArray == null) {
            synchronized(LockHolder.lock) {
                if(cachedArray == null) {
                    cachedArray = new ProtoLogRequest[0];
                }
            }
        }
        return cachedArray;
    }
}
