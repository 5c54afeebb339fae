/*
 * Holds an id, a name and a path as public fields, which @Keep keeps through shrinking.
 */
package com.yg.configs;

import androidx.annotation.Keep;

@Keep
public class ShareConfig{
    public int id;
    public String name;
    public String path;
}
