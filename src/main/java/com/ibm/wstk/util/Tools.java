package com.ibm.wstk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;

/**
 * This class provides some useful methods for parsing and writing XML to files,
 * OutputStreams and Writers. It also defines methods for debug output.
 */
public class Tools
    {
    /**
     * Severities above 0 print only when isDebugEnabled is true and the severity is at most
     * debugLevel; see debugOutput.
     */
    public static int debugLevel = 0;
    public static boolean isDebugEnabled = false;

    public static Document parseFile(File file)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        // Defaults are no validation and the built-in handler that prints through debugOutput.
        return parseFile(file, false, null);
        }

    public static Document parseFile(File file, boolean useVaildation)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        return parseFile(file, useVaildation, null);
        }


    public static Document parseFile(
        File file,
        boolean useVaildation,
        ErrorHandler errorHandler)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        // This overload opens the stream itself and so closes it once parsing returns or fails.
        InputStream is = new FileInputStream(file);
        try {
            return parseStream(is, useVaildation, errorHandler);
        } finally {
            is.close();
        }
        }

    public static Document parseStream(InputStream is)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        return parseStream(is, false);
        }

    public static Document parseStream(InputStream is, boolean useVaildation)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        return parseStream(is, useVaildation, null);
        }

    public static Document parseStream(
        InputStream is,
        boolean useVaildation,
        ErrorHandler errorHandler)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        // The stream overloads never close the stream; closing it stays with the caller.
        InputSource inputSource = new InputSource(is);
        return parseStream(inputSource, useVaildation, errorHandler);
        }

    /**
     * Parse XML input data from an InputSource and return a DOM Document tree.
     * Does a validation check of the data if the check parameter is set true.
     */
    public static Document parseStream(
        InputSource inputSource,
        boolean useVaildation,
        ErrorHandler errorHandler)
        throws IOException, SAXException, SAXNotRecognizedException
        {
        DOMParser parser = new DOMParser();

        // This feature only turns validation on or off; the entity settings below hold in both
        // modes.
        parser.setFeature("http://xml.org/sax/features/validation", useVaildation);
        // do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // With no handler given, messages go through debugOutput at severity 0, which prints
        // regardless of the debug switches.
        if (errorHandler == null)
            {
            errorHandler = new GenericXMLErrorHandler()
                {
                public void output(String s)
                    {
                    debugOutput(s, 0);
                    }
                };
            }
        parser.setErrorHandler(errorHandler);
        parser.parse(inputSource);
        return (parser.getDocument());
        }

    /**
     * Serialize a DOM document to a file using default OutputFormat settings
     * (indentation == 2, preserve whitespace etc.) Filenames.
     *
     * @param filename  Filename of the file the document is written to.
     * @param xmlElement  XML DOM Element object
     */
    public static void serializeToFile(String filename, Element xmlElement)
        throws IOException
        {
        serializeToFile(filename, xmlElement, null);
        }

    /**
     * Serialize a DOM document to a file.
     *
     * @param filename  Filename of the file the document is written to.
     * @param xmlElement  XML DOM Element object
     * @param of OutputFormat
     */
    public static void serializeToFile(
        String filename,
        Element xmlElement,
        OutputFormat of)
        throws IOException
        {
        serializeToFile(new File(filename), xmlElement, of);
        }

    public static void serializeToFile(File file, Element xmlElement)
        throws IOException
        {
        serializeToFile(file, xmlElement, null);
        }

    public static void serializeToFile(
        File file,
        Element xmlElement,
        OutputFormat of)
        throws IOException
        {
        // Every failure, including one opening the file, is printed and then thrown to the caller.
        FileOutputStream fos = null;
        try
            {
            fos = new FileOutputStream(file);
            serializeToStream(fos, xmlElement, of);
            }
        catch (Exception e)
            {
            debugOutput(
                "An Exception occurred while serializing to file: " + e,
                0);
            throw e;
            }
        finally
            {
            // serializeToStream flushes but does not close, so the file is closed here.
            if (fos != null)
                fos.close();
            }
        }

    public static void serializeToStream(
        OutputStream os,
        Element xmlElement)
        throws IOException
        {
        serializeToStream(os, xmlElement, null);
        }

    public static void serializeToStream(
        OutputStream os,
        Element xmlElement,
        OutputFormat of)
        throws IOException
        {
        try
            {
            // create output format
            if (of == null)
                of = createXMLOutputFormater();
            XMLSerializer xser = new XMLSerializer(os, of);
            xser.serialize(xmlElement);
            // The stream is flushed, not closed; the caller keeps ownership of it.
            os.flush();
            }
        catch (Exception e)
            {
            debugOutput(
                "An Exception occurred while serializing to stream: " + e,
                0);
            throw e;
            }
        }

    public static void serializeToWriter(Writer w, Element xmlElement)
        throws IOException
        {
        serializeToWriter(w, xmlElement, null);
        }

    public static void serializeToWriter(
        Writer w,
        Element xmlElement,
        OutputFormat of)
        throws IOException
        {
        try
            {
            // create output format if it is not already set
            if (of == null)
                of = createXMLOutputFormater();

            // The writer is neither flushed nor closed here, so the caller must flush it before
            // using what was written.
            XMLSerializer xser = new XMLSerializer(of);
            xser.setOutputCharStream(w);
            xser.serialize(xmlElement);
            }
        catch (Exception e)
            {
            debugOutput(
                "An Exception occurred while serializing to writer: " + e,
                0);
            throw e;
            }
        }

    /**
     * Shared defaults for every serialize method called without an OutputFormat: indenting on with
     * two spaces, whitespace preserved.
     */
    public static OutputFormat createXMLOutputFormater()
        {
        OutputFormat of = new OutputFormat();
        of.setIndenting(true);
        of.setIndent(2);
        of.setPreserveSpace(true);
        return of;
        }
    
    
        /**
       * Gets the textual content of the named element 
       *
       * @param element XML Element containing the field elementName
       * @param elementName Name of element whose content to retrieve
       *                  
       */        
    public static String extractXMLField(Element element, String elementName){
             // Searches all descendants in document order and uses the first match only. With no
             // match, or a match without children, a NullPointerException is thrown; if the first
             // child is an element rather than text, null is returned.
             NodeList nl = element.getElementsByTagName(elementName);
             Node node = (nl.item(0).getFirstChild());
             return node.getNodeValue();
        }

    /**
     * Severity 0 always prints. Higher values print only when isDebugEnabled is set and severity
     * <= debugLevel; with debugLevel 2, severities 1 and 2 print and 3 does not.
     */
    public static void debugOutput(String s, int severity)
        {
        if (severity == 0)
            {
            System.out.println(s);
            }
        else if (isDebugEnabled && severity <= debugLevel)
            {
            System.out.println(s);
            }
        }

    }
