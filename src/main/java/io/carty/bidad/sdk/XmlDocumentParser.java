/*
 * Parses an XML string into a DOM Document stored in document, with external entities, external
 * DTD loading and XInclude turned off. document is set only when parsing succeeds.
 */
package io.carty.bidad.sdk;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlDocumentParser {

  public Document document;

  public final void parse2(String response)
      throws IOException, ParserConfigurationException, SAXException {
    NullChecks.requireNonNull(response, "xmlString cannot be null", "");
    // Strip the XML declaration before parsing
    response = response.replaceFirst("<\\?.*\\?>", "");
    final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    // Coalescing merges CDATA sections into the neighbouring text nodes.
    builderFactory.setCoalescing(true);
    builderFactory.setExpandEntityReferences(false);
    // Each feature is set on its own, so a parser that lacks one still gets the others.
    disableFeature(builderFactory, "http://xml.org/sax/features/external-general-entities");
    disableFeature(builderFactory, "http://xml.org/sax/features/external-parameter-entities");
    disableFeature(
        builderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
    builderFactory.setXIncludeAware(false);
    final DocumentBuilder builder = builderFactory.newDocumentBuilder();
    this.document = builder.parse(new InputSource(new StringReader(response)));
  }

  private static void disableFeature(DocumentBuilderFactory factory, String feature) {
    try {
      factory.setFeature(feature, false);
    } catch (ParserConfigurationException ignored) {
      // Feature not recognised by this parser implementation.
    }
  }
}
