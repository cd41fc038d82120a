package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Replace all occurances of $WSTK_HOME$, $SERVER_HOSTNAME$, etc
 * in config files with values from FileGenerator and WSTKConstants.
 **/


public class WSTKVarFileChanger {

  public WSTKVarFileChanger() {}

  /**
   * Replaces the $...$ variables in the given file.  If a backup
   * (fileName.bak) exists it is read instead of the file.  The file is
   * only rewritten if a variable was found; the original is then kept
   * as fileName.bak.
   *
   * @param fileName The file in which the variables are replaced
   */
  public static void replaceText( String fileName ) throws Exception {
    int   length       = 0;
    String contents    = null;
    StringBuffer buffer   = new StringBuffer();
    boolean foundOne = false;

    File file = new File( fileName );
    File bakFile = new File( fileName + ".bak" );
    FileInputStream fis = null;
    // Reading the backup when present makes every run start from the untouched template. This way
    // variables replaced earlier are found again.
    if (bakFile.exists())
      fis = new FileInputStream(bakFile);
    else
      fis = new FileInputStream(file);
    InputStreamReader isr = new InputStreamReader(fis);
    BufferedReader br = new BufferedReader(isr);

    buffer = new StringBuffer();
    buffer.ensureCapacity( length * 2 );

    String line = null;

    /*
     * Hard-codes: $LOGGER$
     * Values from FileGenerator: $WSTK_HOME$, $TK_HOME$
     * Values from WSTKConstants: $SERVER_HOSTNAME$, $SERVER_PORT$,
     *    $SERVER_WEBAPP_NAME$, $SERVER_WEBAPP_LOCATION$, $WEBAPP_LOCATION$
     */
    String [][] vars = {{"$LOGGER$", null},
			{"$WSTK_HOME$", FileGenerator.WSTK_HOME.replace('\\', '/')},
			{"$TK_HOME$", FileGenerator.WSTK_HOME.replace('\\', '/')},
			{"$SERVER_HOSTNAME$", WSTKConstants.SERVER_HOSTNAME},
			{"$SERVER_PORT$", WSTKConstants.SERVER_PORT},
			{"$SERVER_WEBAPP_NAME$", WSTKConstants.SERVER_WEBAPP_NAME},
			{"$SERVER_WEBAPP_LOCATION$", WSTKConstants.SERVER_WEBAPP_LOCATION.replace('\\', '/')},
			{"$WEBAPP_LOCATION$", WSTKConstants.SERVER_WEBAPP_LOCATION.replace('\\', '/')}};

    // TODO: These shouldn't be hard coded here.
    if (WSTKConstants.SERVER_WEBAPP_NAME.equals("wstk"))
      vars[0][1] = "org.globus.ogsa.impl.core.logging.OGSALogFactory";
    // At most one of these applies, since "wstk" does not start with "node". If neither applies,
    // $LOGGER$ is replaced by the text "null".
    if (WSTKConstants.SERVER_WEBAPP_NAME.startsWith("node"))
      vars[0][1] = "org.apache.commons.logging.impl.LogFactoryImpl";

    while ( (line = br.readLine()) != null)
    {
      // Lines are trimmed, so indentation is lost in any rewritten file.
      line = line.trim();

      for (int i = 0; i < vars.length; i++) {
        String var = vars[i][0];
	String value = vars[i][1];
	int indexOf = 0;

	// Replaces every occurrence on the line. A value that contains its own variable name would
	// repeat forever.
	while ((indexOf = line.indexOf(var)) != -1) {
	  line = line.substring(0, indexOf) + value +
	    line.substring(indexOf+var.length());
	  foundOne = true;
	}
      }

      buffer.append( line + "\n" );
    }

    br.close();isr.close();fis.close();

    // The file is left alone when no variable was found. The first original is kept as .bak and
    // never overwritten.
    if (foundOne) {

      // Move the original file to filename.bak for safe-keeping
      if (!bakFile.exists())
        file.renameTo(bakFile);

      FileOutputStream fos = new FileOutputStream( file );
      contents = buffer.toString();
      // Bytes use the platform default charset.
      fos.write( contents.getBytes() );
      fos.close();
    }
  }

/*********************************************************
 *  Testing routine.
 */
  public static void main(String args[]) {

    WSTKVarFileChanger props = new WSTKVarFileChanger();

    try
    {
      props.replaceText( "e:\\wstk\\wstk\\services\\utilities\\pad\\xml\\myprivacyConfig.xml" );
    }
    catch ( Exception e)
    {
      System.out.println( "Exception" );
      e.printStackTrace();
    }
  }
}
