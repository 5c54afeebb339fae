/*
 * Banner callbacks; it adds nothing to ICTAdListener's load, show and click methods.
 */
package io.carty.bidad.sdk.openapi.banner;

import io.carty.bidad.sdk.openapi.interfaces.ICTAdListener;

public interface CTBannerAdListener extends ICTAdListener {
}
