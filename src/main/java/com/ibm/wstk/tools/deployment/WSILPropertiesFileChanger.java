package com.ibm.wstk.tools.deployment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;

/***********************************************************
 *  Edits all wsil.properties files of the configured services.
 *  Replaces the wsil.port and wsil.hostname properties in
 *  these files.  The port is the port the WSTK is running on,
 *  the hostname is the hostname of the node.
 *
 */
public class WSILPropertiesFileChanger
{
  private String port = null;
  private String hostName = null;


  /*********************************************************
   *  Takes in port (webserver port) and hostname (webserver address)
   *  so it can be inserted into the properties file.
   *
   *  @param aPort       The port under which the server is running
   *  @param aHostName   The hostname of this server.
   */
  public WSILPropertiesFileChanger( String aPort, String aHostName )
  {
    port = aPort;
    hostName = aHostName;
  }


  /*********************************************************
   *  Gets a File for each of the configured services.
   *
   *  @return Each of the configured services.
   */
  protected File[] getServiceFiles()
  {
    File[] serviceFiles = new File[ ConfigGenerator.services.length ];
    for (int i = 0; i < ConfigGenerator.services.length; i++)
      serviceFiles[ i ] = new File( ConfigGenerator.services[ i ] );

    return serviceFiles;
  }

  /**
   *  Finds out if a file is one of the services in the configuration
   *  (used to prevent modifying files in other servers).
   *
   *  @param file         file to search for
   */
  protected boolean servicesContains( File file )
  {
    // Substring match on the path, as in WSDLFileChanger: a file counts if any configured service
    // string appears anywhere in its path.
    for (int i = 0; i < ConfigGenerator.services.length; i++) {
      if (file.getPath().indexOf(ConfigGenerator.services[i]) != -1)
        return true;
    }
    return false;
  }

  /*********************************************************
   *
   *  @return false if there was an error.
   */
  public boolean buildDocument()
  {
     try
     {
       File[] f = getServiceFiles();

       // Returns false at the first service directory whose walk fails, and leaves later services
       // untouched.
       for ( int i=0; i<f.length; i++ )
         if ( !curse( f[ i ].listFiles( new WSILPropertiesFilter() ) ) )
           return false;
     }
     catch ( Exception e )
     {
       System.err.println( "An error occurred modifying WSILProperties files");
       e.printStackTrace();
       return false;
     }

    return true;
  }

  /*********************************************************
   *
   *  @return false if there was an error.
   */
  public boolean buildDocument( File aFile )
  {
    // Files outside the configured services are skipped and reported as success.
    if (!servicesContains(aFile))
      return true;

    String fileName = aFile.toString();

    try
    {
      replaceText( fileName );
    }
    catch (Exception eieio)
    {
      System.out.println( "An Error occurred while modifying the WSDL file '" +
                           fileName +
                           "' with the port/hostname changes.");
      System.out.println( "The exception is "+ eieio.toString());
      eieio.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Rewrites the file in place with no backup. Every line is trimmed and ends in "\n". Any line
   * with '=' after its first character is rebuilt as name=value without spaces around '='. This
   * includes comment lines.
   */
  public void replaceText( String fileName ) throws Exception
  {
    int   length       = 0;
    String contents    = null;
    StringBuffer buffer   = new StringBuffer();

    File file = new File( fileName );
    FileInputStream fis = new FileInputStream(file);
    InputStreamReader isr = new InputStreamReader(fis);
    BufferedReader br = new BufferedReader(isr);

    buffer = new StringBuffer();
    buffer.ensureCapacity( length * 2 );

    String line = null;
    String name = null;
    String value = null;

    try {
      while ( (line = br.readLine()) != null)
      {
        line = line.trim();

        int i = line.indexOf( '=' );

        // i > 0 needs a non-empty name. Lines without '=', or starting with it, are only trimmed.
        if ( i > 0 )
        {
          name = line.substring( 0, i ).trim();
          value = line.substring( i + 1 ).trim();

          // endsWith also matches prefixed keys. For example, "a.wsil.port = 80" becomes
          // "a.wsil.port=9129" when port is "9129".
          if ( name.endsWith( "wsil.port" ) )
            value = port;

          if ( name.endsWith( "wsil.hostname" ) )
            value = hostName;

          line = name +"="+ value;
        }

        buffer.append( line + "\n" );
      }
    } finally {
      br.close();
    }

    // The whole input is read before this point, because opening the stream truncates the file.
    FileOutputStream fos = new FileOutputStream( file );

    contents = buffer.toString();
    // Bytes use the platform default charset.
    fos.write( contents.getBytes() );
    fos.close();
  }

  /*********************************************************
   *  Goes through all of the files in the given list of files and apply
   *  the modifications the buildDocument(File) method.  If any of the
   *  entries in the list are directories, it globs these for the
   *  modifications.
   *
   *  @param list        The list of files to be modified.
   *  @return false if there was an error.
   */
  public boolean curse( File[] list )
  {
    boolean code = true;

    for ( int i=0; i < list.length && code; i++ )
    {
      // Stops at the first failure; later entries are not processed.
      if ( list[ i ].isDirectory() )
        code = curse( list[ i ].listFiles( new WSILPropertiesFilter() ) );
      else
        code = buildDocument( list[ i ] );
    }

    return code;
  }

  /*********************************************************
   *  Class to filter the non-wsil.properties files.
   */
  private class WSILPropertiesFilter implements FilenameFilter
  {
    /*******************************************************
     *  Accepts directories and all files that end with "wsil.properties".
     *
     *  @param  dir  The directory in which the file was found.
     *  @param  name The name of the file.
     *  @return true if it is a directory or a *wsil.properties file.
     */
    public boolean accept( File dir, String name )
    {
      File f = new File(dir, name);

      if (f.isDirectory())
         return true;

      // Matches any name ending this way, e.g. "mywsil.properties", case-sensitively.
      if ( name.endsWith( "wsil.properties" ) )
        return true;

      return false;
    }
  }



/*********************************************************
 *  Testing routine.
 */
  public static void main(String args[]) 
  {
    // Rewrites that one file in place with port 9129 and host "myhost".
    WSILPropertiesFileChanger props = new WSILPropertiesFileChanger(
                                "9129", "myhost" );

    try
    {
      props.replaceText( "e:\\wstk-3.3\\services\\demos\\common\\webapp\\WEB-INF\\classes\\wsil.properties" );
    }
    catch ( Exception e)
    {
      System.out.println( "Exception" );
      e.printStackTrace();
    }
  }
}
