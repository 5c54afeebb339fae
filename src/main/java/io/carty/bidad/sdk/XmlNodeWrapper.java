/*
 * Holds one DOM node, passing it to NullChecks.requireNonNull with a message before storing it.
 */
package io.carty.bidad.sdk;

import org.w3c.dom.Node;

public final class XmlNodeWrapper {
    public final Node node;

    public XmlNodeWrapper(Node node) {
        NullChecks.requireNonNull(node, "Object can not be null.", "");

        this.node = node;
    }
}
