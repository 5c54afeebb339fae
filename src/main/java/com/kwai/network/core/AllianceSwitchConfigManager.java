/*
 * One shared cache of switch items by name, held in a concurrent map so threads can write and read
 * config without an extra lock. The private constructor leaves INSTANCE as the only instance.
 */
package com.kwai.network.core;

import com.kwai.network.library.switchconfig.model.AllianceSwitchModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The switch values the server config gave, by switch name; empty until a config arrives. */
public final class AllianceSwitchConfigManager {
    public static final AllianceSwitchConfigManager INSTANCE = new AllianceSwitchConfigManager();

    public final Map<String, AllianceSwitchModel.SwitchItemModel> switchCache = new ConcurrentHashMap<>();

    private AllianceSwitchConfigManager() {
    }
}
