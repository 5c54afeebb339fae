package io.carty.bidad.sdk;

/**
 * A named thing.
 */
public abstract class NamedEntity {
    
    /**
     * The name that identifies the thing.
     */
    public final String identifier;

    /**
     * Create a named thing.
     * 
     * @param identifier The name by which the thing is identified.
     */
    public NamedEntity(String identifier) {
        // Stored as given; null or empty is not rejected here.
        this.identifier = identifier;
    }

}
