/*
 * Collects descriptor paths that exist on disk, builds a jar command line and hands it to
 * RunWas.run, returning that call's int result, and rewrites a file in place by swapping every
 * occurrence of one string for another. The descriptor list and javaPath are instance state;
 * replaceAllText is static and uses neither.
 */
package com.ibm.wstk.tools.deployment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class WebSphereUtil {

    String javaPath = null;
    /**
     * the descriptor files that were added and exist
     */
    Vector dds = null;

    public WebSphereUtil(String path) {
        this();
        javaPath = path;
    }
    public WebSphereUtil() {
        dds = new Vector(9);
    }

    /**
     * Drops every collected descriptor by replacing the list rather than emptying the old one, so
     * a Vector returned earlier by getDescriptors keeps its entries.
     */
    public void clearDescriptions() {
        dds = new Vector();
    }
    public void addDescriptor(String s) {
        File fName = new File(s);
        if ( fName.exists() )
            dds.addElement(s);
    }
    public Vector getDescriptors() {
        return dds;
    }

    /**
     * Overwrites javaPath, so later jarFile calls on this object also use this JDK path.
     */
    public int jarIt(String javaPath, String fileName, String directoryToJar) {
        this.javaPath = javaPath;
        return jarFile(fileName, new String[] {"-C", directoryToJar, "."});
    }

    /**
     * directoryToJar[1] is taken as the directory holding META-INF, which fits the {"-C", dir,
     * "."} form from jarIt.
     */
    public int jarFile(String fileName, String [] directoryToJar) {
        System.out.println("  Creating: " + fileName);
        String fileSep = System.getProperty("file.separator");
        int i = 0;
        String[] cmd = null;
        File fName = new File(directoryToJar[1] + fileSep + "META-INF" + fileSep + "MANIFEST.MF");

        // Sized to fit exactly: the jar path, "cf" or "cmf", the jar name, plus one more slot for
        // the manifest path when it exists. For jarIt("/opt/java", "a.jar", "d") without a
        // manifest this gives {"/opt/java/bin/jar", "cf", "a.jar", "-C", "d", "."}.
        if ( fName.exists() )
            cmd = new String[ 4 + directoryToJar.length ];
        else
            cmd = new String[ 3 + directoryToJar.length ];

        if (javaPath != null && javaPath.length() > 0 )
            cmd[ i++ ] = javaPath + fileSep + "bin" + fileSep + "jar";
         else cmd[ i++ ] = "jar";
        if ( fName.exists() ) {
            cmd[ i++ ] = "cmf";
            cmd[ i++ ] = fName.toString();
        } else
            cmd[ i++ ] = "cf";
        cmd[ i++ ] = fileName;
        for(int j = 0; j < directoryToJar.length; j++ )
        cmd[ i++ ] = directoryToJar[j];
        RunWas runit = new RunWas();
        return runit.run(cmd);
    }

    public static void replaceAllText( String searchText,String replaceText,String fileName ) throws Exception
    {
        int   length       = 0;
        String contents    = null;
        StringBuffer buffer   = new StringBuffer();

        File file = new File( fileName );
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);

        int read;

        while ( (read = br.read()) > -1)
        {
          buffer.append( (char) read );
        }

        fis.close();

        contents = buffer.toString();
        // Character 26 is turned into a newline before searching.
        contents = contents.replace((char)26, '\n' );
        length = contents.length();

        buffer = new StringBuffer();
        buffer.ensureCapacity( length * 2 );
        buffer.append( contents );

        int j           = 0;
        int i           = 0;
        int slen        = searchText.length();
        int rlen        = replaceText.length();
        char c;

        contents = buffer.toString();
        i = contents.indexOf( searchText );

        // With no match the file is left untouched.
        if ( i == -1 )
          return;

        // Each pass deletes the match by shifting the remaining characters left by slen,
        // truncating, then inserting the replacement. The next search starts after the inserted
        // text, so it is never rescanned. For "aXbX" with "X" to "YY": "aYYbX", then "aYYbYY".
        while ( i > -1 )
        {
          for ( j = i; j < length - slen; j++ )
          {
            c = buffer.charAt( j + slen );
            buffer.setCharAt( j, c );
          }
          buffer.setLength( length - slen );
          buffer.insert( i, replaceText );
          contents = buffer.toString();
          length = contents.length();
          i = contents.indexOf( searchText, i + rlen );
        }

        FileOutputStream fos = new FileOutputStream( file );
        contents = buffer.toString();
        fos.write( contents.getBytes() );
        fos.close();
    }
}
