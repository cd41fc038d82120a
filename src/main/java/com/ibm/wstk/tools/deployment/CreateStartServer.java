/*
 * Generates start and stop scripts for the selected application server in the toolkit's bin
 * directory. It writes Windows batch files when the os.name property contains "Win", and shell
 * scripts otherwise. The constructor stores the server type and location and then writes both
 * scripts at once, so building an instance does the whole job; main only builds one with the
 * configured defaults. Each generator picks its command by server type ("tomcat",
 * "webspherelegolas" or "websphere"), and any other type gives a script that holds only the
 * environment setup. Write failures are printed and swallowed, so one script can fail while the
 * other is still written.
 */
package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class CreateStartServer{
    
	/**
	 * Every constructor overwrites both fields before any script is generated, so these
	 * initializers are only starting values.
	 */
	private String serverType= WSTKConstants.SELECTED_SERVER;
	private String serverLocation = WSTKConstants.SERVER_LOCATION;
	
	public CreateStartServer(String type, String location) { 

	    serverType = type;
	    serverLocation = location;

	    // The script format is chosen here. The start script is written before the stop script,
	    // and each method catches its own exceptions, so a failure in the first does not stop the
	    // second.
	    if ( System.getProperty("os.name").indexOf("Win") != -1) {
		createStartBatFile();
		createStopBatFile();
	    }
	    else {
		createStartShellScript();
		createStopShellScript();
	    }
	}

	public CreateStartServer() {
	    this(WSTKConstants.SELECTED_SERVER, WSTKConstants.SERVER_LOCATION);
	}

	public static void main(String[] args) {
            new CreateStartServer(); 
	}
	

	public void createStartBatFile() {
		
		// Written to bin under the toolkit home, replacing any existing startserver.bat.
		String batFile = FileGenerator.WSTK_HOME+FileGenerator.FILE_SEPARATOR+"bin"+FileGenerator.FILE_SEPARATOR+"startserver.bat";
		FileOutputStream fos;
		PrintWriter pw;
		File wasTest;
                String version = null;
		
		try {
			fos = new FileOutputStream(new File(batFile));
			pw = new PrintWriter(fos);
			pw.println("@echo off");
			pw.println("setlocal");
			// The generated script runs the server command only when env.bat exists; otherwise it
			// jumps straight to :done and does nothing.
			pw.println("if exist \"" + FileGenerator.WSTK_HOME + "\\bin\\env.bat\" goto tk_ok");
			pw.println("");
			pw.println("goto done");
			pw.println("");
			pw.println(":tk_ok");
			pw.println("call \"" + FileGenerator.WSTK_HOME + "\\bin\\env.bat\"");
			pw.println("");
			if(serverType.equals("tomcat")){
				pw.println("set CATALINA_HOME="+serverLocation);
				pw.println("call \""+serverLocation + "\\bin\\catalina\" start");
			}
			else if(serverType.equals("webspherelegolas")){
				// Uses the parent of the server location: for example, C:\was\config gives a call
				// to C:\was\bin\appserver start. A location with no separator makes substring
				// throw, and the catch below reports it.
				pw.println("call \""+serverLocation.substring(0,serverLocation.lastIndexOf(FileGenerator.FILE_SEPARATOR))+"\\bin\\appserver\" start");
			}
			
			else if(serverType.equals("websphere")){
				// Whether properties/com/ibm/websphere/product.xml exists picks the command form.
				// Without it, startServer is called with the configured server name. With it, the
				// version is looked up, and an "AE" result writes two echo lines instead of a
				// command.
				wasTest = new File(serverLocation + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" + FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR + "product.xml");
				
				if (wasTest.exists() == false) //if not exist
					pw.println("call \"" + serverLocation + "\\bin\\startServer\" " + WSTKConstants.SERVER_SERVER);
				else {

					version = WebSphere40FileGenerator.getWasVersion(serverLocation);
					if ("AE".equals(version)) {
						pw.println("echo This command is unavailable for WebSphere 4.0 AE");
						pw.println("echo Use the Services admin tool to start/stop WebSphere 4.0 AE");
					}
					else
						pw.println("call \""+serverLocation + "\\bin\\ettk_startServer\"");
				}
			}
			pw.println("");

			pw.println(":done");
			pw.println("endlocal");
			pw.close();

		}catch(Exception e) {
			System.out.println("The exception is "+e.toString());
			e.printStackTrace();
		}
	}
	
	public void createStopBatFile() {
		
		// Mirrors createStartBatFile with stop commands. In the product.xml case the non-AE branch
		// calls stopServer with no server name argument.
		String batFile = FileGenerator.WSTK_HOME+FileGenerator.FILE_SEPARATOR+"bin"+FileGenerator.FILE_SEPARATOR+"stopserver.bat";
		FileOutputStream fos;
		PrintWriter pw;
		File wasTest;
                String version = null;
		
		try {
			fos = new FileOutputStream(new File(batFile));
			pw = new PrintWriter(fos);
			pw.println("@echo off");
			pw.println("setlocal");
			pw.println("if exist \"" + FileGenerator.WSTK_HOME + "\\bin\\env.bat\" goto tk_ok");
			pw.println("");
			pw.println("goto done");
			pw.println("");
			pw.println(":tk_ok");
			pw.println("call \"" + FileGenerator.WSTK_HOME + "\\bin\\env.bat\"");
			pw.println("");
			if(serverType.equals("tomcat")){
				pw.println("set CATALINA_HOME="+serverLocation);
				pw.println("call \""+serverLocation + "\\bin\\catalina\" stop");
			}
			else if(serverType.equals("webspherelegolas")){
				pw.println("call \""+serverLocation.substring(0,serverLocation.lastIndexOf(FileGenerator.FILE_SEPARATOR))+"\\bin\\appserver\" stop");
			}
			else if(serverType.equals("websphere")){	
				wasTest = new File(serverLocation + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" + FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR + "product.xml");
				
				if (wasTest.exists() == false) //if not exist	
					pw.println("call \"" + serverLocation + "\\bin\\stopServer\" " + WSTKConstants.SERVER_SERVER);
				else {
					version = WebSphere40FileGenerator.getWasVersion(serverLocation);
					if ("AE".equals(version)) {
						pw.println("echo This command is unavailable for WebSphere 4.0 AE");
						pw.println("echo Use the Services admin tool to start/stop WebSphere 4.0 AE");
					}
					else
						pw.println("call \""+serverLocation + "\\bin\\stopServer\"");
				}
				
				
			}
			pw.println("");

			pw.println(":done");
			pw.println("endlocal");
			pw.close();

		}catch(Exception e) {
			System.out.println("The exception is "+e.toString());
			e.printStackTrace();
		}
	}


	public void createStartShellScript() {
		
		String shFile = FileGenerator.WSTK_HOME+FileGenerator.FILE_SEPARATOR+"bin"+FileGenerator.FILE_SEPARATOR+"startserver.sh";
		FileOutputStream fos;
		PrintWriter pw;
        
		try {
			fos = new FileOutputStream(new File(shFile));
			pw = new PrintWriter(fos);
			pw.println("#!/bin/sh");
			pw.println("");
			
			pw.println("#");
			// Sources env.sh from the script's own directory; unlike the batch files, there is no
			// existence check before sourcing it.
			pw.println(". `dirname $0`/env.sh");
            // Built for every server type but printed only in the tomcat branch; unlike the batch
            // file, no CATALINA_HOME is set.
            String invocation = serverLocation + "/bin/catalina.sh start";
			
			if(serverType.equals("tomcat")){
				pw.println(invocation);
			}
			else if(serverType.equals("webspherelegolas")){
				pw.println(serverLocation.substring(0,serverLocation.lastIndexOf(FileGenerator.FILE_SEPARATOR))+"/bin/appserver.sh start");
			}
			else if(serverType.equals("websphere")){
				File wasTest = new File(serverLocation + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" + FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR + "product.xml");
				if (wasTest.exists() == false)	{ //if not exist
					pw.println(serverLocation + "/bin/startServer.sh " + WSTKConstants.SERVER_SERVER);
				}
				else {
					String version = WebSphere40FileGenerator.getWasVersion(serverLocation);
					if ("AE".equals(version)) {
						pw.println("echo This command is unavailable for WebSphere 4.0 AE");
						pw.println("echo Use the Services admin tool to start/stop WebSphere 4.0 AE");
					}
					else
						pw.println(serverLocation + "/bin/ettk_startServer.sh");
				}
			}
			pw.println("");
			pw.close();
			// Runs after close so the file is complete, then marks it executable for every user,
			// since ownerOnly is false.
			new File(shFile).setExecutable(true, false);

		}catch(Exception e) {
			System.out.println("The exception is "+e.toString());
			e.printStackTrace();
		}
	}

	public void createStopShellScript() {
		
		String shFile = FileGenerator.WSTK_HOME+FileGenerator.FILE_SEPARATOR+"bin"+FileGenerator.FILE_SEPARATOR+"stopserver.sh";
		FileOutputStream fos;
		PrintWriter pw;
        
		try {
				fos = new FileOutputStream(new File(shFile));
				pw = new PrintWriter(fos);
				pw.println("#!/bin/sh");
				pw.println("");

				pw.println("#");
				pw.println(". `dirname $0`/env.sh");
           		// Stop counterpart of createStartShellScript. The websphere non-AE branch runs
           		// stopServer.sh without the server name argument.
           		String invocation = serverLocation + "/bin/catalina.sh stop";
				
				if(serverType.equals("tomcat")){
					pw.println(invocation);
				}
				else if(serverType.equals("webspherelegolas")){
					pw.println(serverLocation.substring(0,serverLocation.lastIndexOf(FileGenerator.FILE_SEPARATOR))+"/bin/appserver.sh stop");
				}
				else if(serverType.equals("websphere")){
					File wasTest = new File(serverLocation + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" + FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR + "product.xml");
					
					if (wasTest.exists() == false) //if not exist
						pw.println(serverLocation + "/bin/stopServer.sh " + WSTKConstants.SERVER_SERVER);
					else {
						String version = WebSphere40FileGenerator.getWasVersion(serverLocation);
						if ("AE".equals(version)) {
							pw.println("echo This command is unavailable for WebSphere 4.0 AE");
							pw.println("echo Use the Services admin tool to start/stop WebSphere 4.0 AE");
						}
						else
							pw.println(serverLocation + "/bin/stopServer.sh");
					}	
				}
				pw.println("");
				pw.close();
				new File(shFile).setExecutable(true, false);

		}catch(Exception e) {
			System.out.println("The exception is "+e.toString());
			e.printStackTrace();
		}
	}
}
