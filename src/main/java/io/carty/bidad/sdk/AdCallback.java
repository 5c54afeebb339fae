package io.carty.bidad.sdk;

/**
 * Declares no methods; nothing here requires implementers to provide anything.
 */
public interface AdCallback {}
