/*
 * Four resource kinds; this file attaches no behavior to them.
 */
package io.carty.bidad.sdk;

/*
 * 资源类型
 *
 * */
public enum ResourceType {
    HTML_RESOURCE, STATIC_RESOURCE, IFRAME_RESOURCE, BLURRED_LAST_FRAME
}
