/*
 * Holds one DOM node reference, set once at construction.
 */
package io.carty.bidad.sdk;

import org.w3c.dom.Node;

public final class XmlNodeHolder2 {
    public final Node node;

    public XmlNodeHolder2(Node node) {
        this.node = node;
    }
}
