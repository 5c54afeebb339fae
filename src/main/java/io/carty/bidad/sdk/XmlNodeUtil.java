/*
 * Null-tolerant DOM helpers for reading XML. They find direct children by tag name, optionally
 * filtered by an attribute value from an accepted list. They also read the trimmed text of a
 * node's first child, read attributes as strings or integers, and take the first non-null text of
 * any element with a given tag. Missing nodes or values give null instead of an exception.
 */
package io.carty.bidad.sdk;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlNodeUtil {
	public static Node findChildNode(final Node parentNode, final String nodeName, final String attrName, final List attrValues) {
		if (parentNode == null) {
			return null;
		} else {
			final ArrayList childNodes = findChildNodes(parentNode, nodeName, attrName, attrValues);
			// Returns the first match in document order, or null when nothing matches.
			return childNodes != null && !childNodes.isEmpty() ? (Node)childNodes.get(0) : null;
		}
	}

	public static ArrayList findChildNodes(final Node parentNode, final String nodeName, final String attrName, final List acceptedAttrValues) {
		if (parentNode == null) {
			return null;
		} else {
			ArrayList matches = new ArrayList();
			NodeList children = parentNode.getChildNodes();

			// Only direct children are scanned, not deeper descendants, and matches keep document
			// order.
			for(int index = 0; index < children.getLength(); ++index) {
				Node child = children.item(index);
				if (child.getNodeName().equals(nodeName)) {
					// when an attribute filter is given, only children whose attribute value is accepted match
					if (attrName != null && acceptedAttrValues != null) {
						NamedNodeMap attributes = child.getAttributes();
						if (attributes == null) {
							continue;
						}

						Node attrNode = attributes.getNamedItem(attrName);
						if (attrNode == null) {
							continue;
						}

						String attrValue = attrNode.getNodeValue();
						// Matching uses equals, so an accepted list holding video/mp4 rejects
						// video/MP4.
						if (!acceptedAttrValues.contains(attrValue)) {
							continue;
						}
					}

					matches.add(child);
				}
			}

			return matches;
		}
	}

	public static String getNodeText(final Node node) {
		if (node == null) {
			return null;
		} else if (node.getFirstChild() == null) {
			return null;
		} else {
			String text;
			// Only the first child is read, so text broken up by, say, a comment returns just the
			// first piece. An element as first child has a null node value and gives null.
			if (node.getFirstChild().getNodeValue() == null) {
				text = null;
			} else {
				text = node.getFirstChild().getNodeValue().trim();
			}

			return text;
		}
	}

	public static String getAttribute(final Node node, final String attrName) {
		if (node == null) {
			return null;
		} else {
			// Expects an element node, since only elements return an attribute map from
			// getAttributes().
			Node attrNode = node.getAttributes().getNamedItem(attrName);
			return attrNode == null ? null : attrNode.getNodeValue();
		}
	}

	public static String getElementText(final Document document, final String elementName) {
		if (document == null) {
			return null;
		} else {
			NodeList elements = document.getElementsByTagName(elementName);
			if (elements == null) {
				return null;
			} else {
				String nodeText;
				Node node;
				// Elements come in document order, so the first one with non-null text wins. An
				// empty first tag is skipped in favor of a later one that has text.
				for(int nodeIndex = 0; nodeIndex < elements.getLength(); ++nodeIndex) {
					node = elements.item(nodeIndex);
					if (node != null) {
						nodeText = getNodeText(node);
						if (nodeText != null) {
							return nodeText;
						}
					}
				}

				return null;
			}
		}
	}
	
	public static Integer getIntAttribute(final Node node, final String attribute) {
	      if (node == null) {
	         return null;
	      } else {
	         try {
	        	 String nodeText = getAttribute(node, attribute);
		         if (nodeText == null) {
		            return null;
		         } else {
		           // Text such as "12px", or a value outside the int range, throws
		           // NumberFormatException and yields null.
		           return Integer.parseInt(nodeText);
		         }
	         } catch (NumberFormatException e) {
	            return null;
	         }
	      }
	   }

}
