/*
 * Fetches XML from a URL and parses it into a DOM Document via XMLReader. The String overload
 * builds the URL first, so a malformed address throws before any connection opens. The URL
 * overload reads the response with the platform default charset and closes the stream after
 * parsing.
 */
package com.ibm.wstk.xml;

import com.ibm.wstk.util.Util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;

public class XMLURLReader {
    /**
     * Tag passed to Util.debug along with the method name.
     */
    static protected String className = "XMLURLReader";
    public XMLURLReader() {
    }
    
    public Document read(String urlString) 
        throws MalformedURLException,
        IOException {
        return read(new URL(urlString));
    }
    
    public Document read(URL url) 
        throws IOException {
        final String funcName = "read";
        Document doc         = null;
        InputStreamReader is = null;
        
        URLConnection connection = url.openConnection();
        is = new InputStreamReader(connection.getInputStream());

        if (is == null) {
            Util.debug(className, funcName, "input stream is null");
        } else {
            try {
                XMLReader xmlReader = new XMLReader(is);
                doc = xmlReader.read();
            } finally {
                is.close();
            }
        }
        return doc;
    }
}
