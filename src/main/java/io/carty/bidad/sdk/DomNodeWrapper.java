/*
 * Concrete DomNodeBase that passes the given DOM node straight to its parent.
 */
package io.carty.bidad.sdk;

import org.w3c.dom.Node;

public final class DomNodeWrapper extends DomNodeBase {
  
  public DomNodeWrapper(Node node) {
    super(node);
  }
}
