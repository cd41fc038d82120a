package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;

/*
 * Everything in here must get OGSAConfig related files to run.
 * 1. Generate OGSAConfig.ear
 * 2. Configure it under Websphere
 */
public class WebSphere50OGSAConfigGenerator extends WebSphere50FileGenerator {
	
    public boolean buildDocument( ) {
    	String webappName = "OGSAConfig";
    	try {
    		// wstkProperties.xml is backed up before the webapp name is switched. The finally
    		// block restores it whether or not configuration succeeds.
    		FileGenerator.createBackup(WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "wstkProperties.xml");
    		// Switch the webapp name to OGSAConfig
    		WSTKConstants.doUpdateProperty("wstk.webappName", webappName);
    		// Reload the properties with the new webapp name
    		WSTKConstants.loadProperties();
    		completed = false;
    		File f = new File( filePath + FileGenerator.FILE_SEPARATOR + "installedApps" );
    		// The found location replaces SERVER_WEBAPP_LOCATION for later readers, such as
    		// WSTKVarFileChanger's $SERVER_WEBAPP_LOCATION$ and $WEBAPP_LOCATION$.
    		String fileName = findLocation(f.listFiles());
    		WSTKConstants.SERVER_WEBAPP_LOCATION = fileName;
    		File wsdk = new File( filePath + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR + "wsdk.properties" );

    		completed = createWarFileDirectory();
    		if ( completed )
    			completed = createEarDirectory();

    		WebSphereUtil wasAssist = new WebSphereUtil(filePath + FileGenerator.FILE_SEPARATOR  + "java");
    		// Copy the OGSAConfig.war file into the EAR directory
    		try{
            	// A copy failure is only reported and does not change completed.
            	copyFileExplicit(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR+"OGSAConfig"+FileGenerator.FILE_SEPARATOR+"OGSAConfig.war",
            			FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR+"EAR");
    		} catch (Exception e){
    			System.out.println("Failure happened when copying OGSAConfig.war to the EAR directory");
    			e.printStackTrace();
    		}
    		// Each step runs only if every earlier step succeeded.
    		if ( completed )
    			completed = createEarDescriptor(services);
    		if ( completed )
    			completed = createEar(wasAssist);
    		// The removal fails where the application is not installed yet, so only the install's
    		// result counts; the install runs only if every earlier step succeeded.
    		if ( completed )
    			deleteSEApp();
    		if ( completed )
    			completed = runSEAppInstaller();

    		// If wsdk.properties exists the gen plugin has already been run
    		if ( completed && !wsdk.exists())
    			runGenPlugin();

    		if ( completed )
    			completed = changeClassLoaderMode();

    		String version = getWasVersion();
    		if ( "5.0".equals( version ) )
    		{
    		}
    		// JSPs are precompiled only when the version is exactly "5.0.2".
    		if ( completed && "5.0.2".equals( version ))
    			completed = precompileJSPs();
    	} catch ( Exception e ) {
			System.err.println( e+" caught during configuring of "+webappName );
			e.printStackTrace();
			return false;
		} finally {
			try {
				// A restore failure returns false, overriding any success.
				FileGenerator.restoreBackup(WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "wstkProperties.xml");
			} catch (Exception e) {
				System.err.println("Error restoring wstkProperties.xml");
				e.printStackTrace();
				return false;
			}
		}

    	return completed;
    }
    public WebSphere50OGSAConfigGenerator (String pathInfo){
        super(pathInfo);
        // earFileName is set after super(pathInfo), so it replaces whatever the superclass set.
        earFileName = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "OGSAConfig.ear";
        this.filePath = pathInfo;
        
    	getWasVersion();
    }
}
