package com.ibm.wstk.util;

import com.ibm.wstk.xml.XMLStringReader;

import org.w3c.dom.Document;

/**
 * XML helpers for the handlers.
 */
public final class XMLUtil
    {
    /**
     * Parses the string into a namespace aware DOM document; null when it is not well-formed.
     */
    public static Document createDocumentFromXMLString(String xml)
        {
        return new XMLStringReader().read(xml);
        }
    }
