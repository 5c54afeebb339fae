package com.kwai.network.core;

/** One data-monitor rule set, read from the config's JSON. */
public interface CheckRule extends JsonModel {
}
