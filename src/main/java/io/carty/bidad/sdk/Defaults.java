/*
 * Holds one process-wide StringMapHolder instance, shared through a static final field.
 */
package io.carty.bidad.sdk;

public abstract class Defaults {
	public static final StringMapHolder shared = new StringMapHolder();
}
