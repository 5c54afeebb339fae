/*
 * Holds a DOM node and refuses a null node when the wrapper is built.
 */
package io.carty.bidad.sdk;

import org.w3c.dom.Node;

public final class XmlNodeWrapper3 {

    public final Node node;

    public XmlNodeWrapper3(Node node) {
        NullChecks.requireNonNull(node, "Object can not be null.", "");
        this.node = node;
    }

}
