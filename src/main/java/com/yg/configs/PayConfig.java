/*
 * Holds one payment module's settings, an integer id plus name, path and key strings; toString
 * prints all four fields for logging.
 */
package com.yg.configs;

import androidx.annotation.Keep;

@Keep
public class PayConfig {
     public int id;
     public String name;
     public String path;
     public String key;

    @Override
    public String toString() {
        return "PayConfig{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
