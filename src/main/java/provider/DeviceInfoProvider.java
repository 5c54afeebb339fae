/*
 * Builds the install's identity into a new map on every collect call by reading a KeyValueStore.
 * The uuid is created and saved on the first call, so later calls and later runs get the same one.
 * apply merges that map into the request params and replaces keys of the same name.
 */
package provider;

import android.content.Context;

import com.yg.common.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.text.TextSlots;
import params.ParamsProvider;
import storage.KeyValueStore;

/**
 * The install's identity: a uuid made once and kept, and the uid and register date that login
 * stored ("-1" until then).
 */
public class DeviceInfoProvider implements ParamsProvider {
    private final KeyValueStore store;

    public DeviceInfoProvider(KeyValueStore store, Context context) {
        this.store = store;
    }

    public Map collect() {
        String uuid = store.getString("YzUuid", "");
        // The "" read default marks a uuid that was never saved; the new one is written back
        // before it is used.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            store.putString("YzUuid", uuid);
        }
        Map<String, String> info = new HashMap<>();
        info.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotF), uuid);
        // A value not yet stored reads as -1 and goes out as "-1"; a stored 100001 goes out as
        // "100001".
        info.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotG), String.valueOf(store.getLong("YzReferenceId", -1)));
        info.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotH), String.valueOf(store.getLong("YzRegisterDate", -1)));
        return info;
    }

    @Override
    public void apply(Map params) {
        params.putAll(collect());
    }
}
