package io.carty.bidad.sdk;

import org.w3c.dom.Node;

/**
 * A wrapper for a Vast Node - Element.
 */
public final class VastNodeElement extends DomNodeBase {
    /**
     * Adds no behaviour of its own; reading goes through DomNodeBase.
     */
    public VastNodeElement(Node node) {
        super(node);
    }
}
