/*
 * Checks DOMUtils.NSTracker and the static DOMUtils helpers on one small document. The root r
 * declares a default namespace and the prefix p. Its child c declares p again and adds q, and it
 * is followed by a sibling s. The tests check that a tracker's namespace scope follows its moves
 * between elements.
 */
package com.ibm.wstk.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** Walking elements with their namespace declarations in scope. */
public class DOMUtilsTest {

  /**
   * Namespace awareness has to be switched on, because a JAXP factory is not namespace aware by
   * default.
   */
  static Element parse(String xml) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
  }

  @Test
  public void trackersFollowTheElementsAndTheirDeclarations() throws Exception {
    Element root = parse("<r xmlns='urn:d' xmlns:p='urn:p'> <c xmlns:p='urn:c' xmlns:q='urn:q'><g/></c><s/></r>");

    // The tracker skips the whitespace text before c. c's own p replaces the root's p, and the
    // default namespace is inherited from r.
    DOMUtils.NSTracker child = new DOMUtils.NSTracker(root).firstChildNST();
    assertEquals("c", child.getCurrentElement().getTagName());
    assertEquals("urn:c", child.resolveNSPrefix("p"));
    assertEquals("urn:q", child.resolveNSPrefix("q"));
    assertEquals("urn:d", child.resolveNSPrefix(""));

    DOMUtils.NSTracker t = new DOMUtils.NSTracker(root);
    assertEquals("c", t.firstChildElement().getTagName());
    assertEquals("s", t.nextSiblingElement().getTagName());
    // Once t has moved on to the sibling s, c's declarations are out of scope: p is the root's
    // again and q resolves to nothing.
    assertEquals("urn:p", t.resolveNSPrefix("p"));
    assertNull(t.resolveNSPrefix("q"));
    assertEquals("r", t.parentElement().getTagName());
    assertNull(t.parentElement());

    assertEquals("urn:c", DOMUtils.getNSMapping(DOMUtils.firstChildElementOf(root)).get("p"));
    // The prefix is dropped, and the namespace and local part are joined by a colon.
    assertEquals("urn:x:item", DOMUtils.tagNameNS("urn:x", "p:item"));
    assertNull(DOMUtils.getAttribute(root, "missing"));
  }
}
