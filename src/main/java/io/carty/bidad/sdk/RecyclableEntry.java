/*
 * Base for a keyed entry that holds a soft reference, leaving cleanup to subclasses through
 * destroy.
 */
package io.carty.bidad.sdk;

import java.lang.ref.SoftReference;

public abstract class RecyclableEntry {

    public String key;

    public SoftReference reference = null;

    public abstract void destroy();
}
