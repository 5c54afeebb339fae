/*
 * Wraps a DOM node and rejects null at construction through NullChecks.
 */
package io.carty.bidad.sdk;

import org.w3c.dom.Node;

public final class XmlNodeHolder {
    public final Node node;

    public XmlNodeHolder(Node node) {
        NullChecks.requireNonNull(node, "Object can not be null.", "");
        this.node = node;
    }
}
