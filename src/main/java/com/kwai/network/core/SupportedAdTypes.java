package com.kwai.network.core;

import com.kwai.network.sdk.api.AdType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so it can be read by reflection. With no value given, only NORMAL is listed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedAdTypes {
    AdType[] value() default {AdType.NORMAL};
}
