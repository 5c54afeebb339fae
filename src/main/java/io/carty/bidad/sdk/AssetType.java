/*
 * Three asset kinds; this file attaches no behavior to them.
 */
package io.carty.bidad.sdk;

/*
 * 资源类型
 *
 * */
public enum AssetType {
    NONE, IMAGE, JAVASCRIPT
}
