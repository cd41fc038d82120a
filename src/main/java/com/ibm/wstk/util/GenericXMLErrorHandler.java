package com.ibm.wstk.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A SAX error handler that formats each parse message (system id, line,
 * column and message) and hands the text to output. Warnings and errors let
 * the parse go on; a fatal error still ends it.
 */
public abstract class GenericXMLErrorHandler implements ErrorHandler
    {
    /**
     * Receives each formatted message.
     */
    public abstract void output(String s);

    public void warning(SAXParseException e)
        {
        output(format("Warning", e));
        }

    public void error(SAXParseException e)
        {
        output(format("Error", e));
        }

    public void fatalError(SAXParseException e) throws SAXException
        {
        output(format("Fatal Error", e));
        throw e;
        }

    private static String format(String type, SAXParseException e)
        {
        return "[" + type + "] " + e.getSystemId() + ":" + e.getLineNumber() + ":"
            + e.getColumnNumber() + ": " + e.getMessage();
        }
    }
