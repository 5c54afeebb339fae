/*
 * Holds push settings as public String fields that @Keep protects from shrinking, with a toString
 * that prints all nine fields.
 */
package com.yg.configs;

import androidx.annotation.Keep;

@Keep
public class PushConfig {
    public String key;
    public String secret;
    public String path;
    public String name;
    public String sources_package;
    public String mi_id;
    public String mi_key;
    public String oppo_key;
    public String oppo_secret;

    @Override
    public String toString() {
        // Fields print in declaration order as name='value'; a null field prints as 'null',
        // because string concatenation turns a null into the text null.
        return "PushConfig{" +
                "key='" + key + '\'' +
                ", secret='" + secret + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", sources_package='" + sources_package + '\'' +
                ", mi_id='" + mi_id + '\'' +
                ", mi_key='" + mi_key + '\'' +
                ", oppo_key='" + oppo_key + '\'' +
                ", oppo_secret='" + oppo_secret + '\'' +
                '}';
    }
}
