package com.ibm.wstk.tools.deployment;

import java.io.File;
import java.io.FilenameFilter;
import java.net.InetAddress;

/**
 *  Globs the services directory, finding all of the wsdl files in it.
 *  At that point, the location attributes in a wsdl file will be searched
 *  for and changed to use the passed-in hostname and port.
 */
public class WSDLFileChanger
{
  /**
   * port and hostName are written as given; they reach XMLModify.modify unchanged for every file.
   */
  private String port = null;
  private String hostName = null;
  private XMLModify modifier = null;

  /**
   *  Creates a WSDLFileChanger for the given port and hostname.
   *
   *  @param aPort
   *  @param aHostName
   */
  public WSDLFileChanger( String aPort, String aHostName )
  {
    port = aPort;
    hostName = aHostName;
    modifier = new XMLModify();
  }

  /**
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
    for (int i = 0; i < ConfigGenerator.services.length; i++) {
      // Substring match on the path, so a file counts if any configured service string appears
      // anywhere in it. For example, "services/demos" matches "x/services/demos/a.wsdl".
      if (file.getPath().indexOf(ConfigGenerator.services[i]) != -1)
        return true;
    }
    return false;
  }

  /**
   *  Calls buildDocument(File) for any wsdl files (globs the directories)
   *
   *  @return success/failure
   */
  public boolean buildDocument()
  {
    try {
      File[] f = getServiceFiles();

      for (int i = 0; i < f.length; i++) {
        // A service path that is not a directory gives null from listFiles. The exception that
        // follows is caught below and returns false. The loop stops at the first service that
        // fails.
        if (!curse(f[i].listFiles(new WSDLFilter())))
          return false;
      }
    } catch (Exception e) {
      System.err.println("An error occurred modifying WSDL files");
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   *  Modifies the given wsdl file, changing the host and port of its
   *  location attributes to aHostName and aPort.
   *
   *  @param aFile
   *  @return success/failure
   */
  public boolean buildDocument( File aFile )
  {
    // Files outside the configured services are skipped but count as success, so they never end
    // the walk.
    if (!servicesContains(aFile))
      return true;

    String fileName = aFile.toString();

    try {
      // Location URLs on port 9081 get this machine's IP address and keep their port. All others
      // get hostName and port.
      modifier.modify(fileName, hostName,
                      InetAddress.getLocalHost().getHostAddress(), port);
    } catch (Exception eieio) {
      System.out.println("An Error occurred while modifying the WSDL file '"
                         + fileName + "' with the port/hostname changes.");
      System.out.println("The exception is " + eieio.toString());
      eieio.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   *  Goes through all of the files in the given list of files and apply
   *  the modifications the buildDocument(File) method.  If any of the
   *  entries in the list are directories, it globs these for the
   *  modifications.
   *
   *  @param list        The list of files to be modified.
   *  @return success/failure
   */
  public boolean curse( File[] list )
  {
    boolean code = true;

    // Stops at the first failure; the remaining entries are left unmodified.
    for ( int i=0; i < list.length && code; i++ )
    {
      if ( list[ i ].isDirectory() )
        code = curse( list[ i ].listFiles( new WSDLFilter() ) );
      else
        code = buildDocument( list[ i ] );
    }

    return code;
  }

  /**
   *  Class to filter the non-wsdl files.
   */
  private class WSDLFilter implements FilenameFilter
  {
    /**
     *  Accepts directories and all files that end with ".wsdl", ".wsil",
     *  ".bpws" or ".wsbp", except UDDIRegistry.wsdl and GoogleSearch.wsdl.
     *
     *  @param  dir  The directory in which the file was found.
     *  @param  name The name of the file.
     *  @return true if the file is accepted.
     */
    public boolean accept( File dir, String name )
    {
      File f = new File(dir, name);

      // Directories are accepted so curse can descend into them.
      if (f.isDirectory())
         return true;

      if (f.getName().equals("UDDIRegistry.wsdl"))
         return false;

      // Ignore GoogleSearch stuff
      if (f.getName().equals("GoogleSearch.wsdl"))
         return false;

      // Suffixes are case-sensitive, so "A.WSDL" is not accepted.
      if ( name.endsWith( ".wsdl" ) ||
           name.endsWith( ".wsil") ||
           name.endsWith( ".bpws") ||
           name.endsWith( ".wsbp")
         )
        return true;

      return false;
    }
  }
}
