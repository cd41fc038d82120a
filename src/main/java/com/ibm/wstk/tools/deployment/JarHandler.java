/*
 * Collects files from the toolkit's warfile tree into a sorted map from archive entry name to
 * source path, then writes them into one jar or war file. Callers add files with addFile, which
 * derives the entry name and filters some files, or with addFileExplicit, which does not filter,
 * and then call write last. Because the map is a TreeMap, entries are written in name order, and a
 * later file with the same entry name replaces the earlier one.
 */
package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarHandler {
    private static final int BUFFER_SIZE = 65536;
    private String wstkHome;
    private String sep;
    private TreeMap files;

    public JarHandler(String wstkHome) {
	this.wstkHome = wstkHome;
	this.sep = System.getProperty("file.separator");
	this.files = new TreeMap();
    }

    // Adds a file under the warfile directory, keyed by its path relative to it.
    // web.xml under WEB-INF and server-config.wsdd files are skipped.
    public void addFile(String file, String dir)
    {
	String loneStar = "server-config.wsdd";

	// The warfile path is joined with '/', while file names are split on the system separator. Any
	// dir that does not contain the toolkit home is ignored.
	String warPath = this.wstkHome + "/warfile";
	if (dir.indexOf(this.wstkHome) == -1)
	    return;

	String filename = file.substring(file.lastIndexOf(this.sep)+1);

	//special-case resource.properties
	if (filename.equals("resource.properties")) 
	{
	    // Stored under the default locale's name. For example, language "en" and country "US" give
	    // resource_en_US.properties, and language "en" alone resource_en.properties.
	    filename = "resource_" + 
		Locale.getDefault().getLanguage() + 
		(Locale.getDefault().getCountry().length() > 0 ? "_" : "") + 
		Locale.getDefault().getCountry() + ".properties";
	}

	String name = null;
	// A dir the same length as warPath is the war root; otherwise the folder is the part after
	// warPath and one separator. For example, home /tk, dir /tk/warfile/WEB-INF/lib and file a.jar
	// give WEB-INF/lib/a.jar.
	if (dir.length() == warPath.length())
	    name = filename;
	else
	    name = dir.substring(warPath.length()+1) + this.sep + filename;

	name = name.replace('\\','/');

	// the webapp's own index page is stored as index.jsp
	String webappIndex = this.wstkHome + sep + WSTKConstants.SERVER_WEBAPP_NAME + "_" + "index.jsp";
	if (file.equals(webappIndex))
	    name = "index.jsp";

	// web.xml under WEB-INF is never added here, and a server-config.wsdd entry is dropped unless
	// its name contains "lone".
	if (name.startsWith("WEB-INF") && name.endsWith("web.xml"))
	    return;
	else if (name.endsWith(loneStar) && name.indexOf("lone") == -1)
	    return;

	this.files.put(name,file);
    }

    public void addFileExplicit(String file)
    {
	String warPath = this.wstkHome + "/warfile";
	// The name is cut from just past warPath with no check, so the file must lie below the warfile
	// directory.
	String dir = file.substring(0, file.lastIndexOf(this.sep));
	String name = dir.substring(warPath.length()+1) + this.sep + file.substring(file.lastIndexOf(this.sep)+1);	
	name = name.replace('\\','/');
	this.files.put(name,file);
    }

    public void write(String warFile) throws Exception
    {
	byte[] data = new byte[BUFFER_SIZE];
	int read;
	// An empty Manifest still makes the stream write a manifest entry first. Each file is then
	// copied in 64 KiB chunks, its input is closed after its entry, and the jar is closed even if
	// a copy fails.
	JarOutputStream out = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(warFile)), new Manifest());
	try {
	    Iterator keys = this.files.keySet().iterator();
	    while (keys.hasNext()) {
	        String name = (String)keys.next();
	        String file = (String)files.get(name);	    
	        JarEntry entry = new JarEntry(name);
	        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file),BUFFER_SIZE);
	        try {
	            out.putNextEntry(entry);
	            while ((read = in.read(data,0,BUFFER_SIZE)) != -1) {
	                out.write(data,0,read);
	            }
	        } finally {
	            in.close();
	        }
	    }
	} finally {
	    out.close();
	}
    }
}
