/*
 * Declares no methods, so implementing it adds only a type to a class.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

public interface Marker {
}
