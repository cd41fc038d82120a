package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;

/**
 *
 * This class is responsible for modifying properties files that had been installed with
 * default ports replaced with the user-specified ones.
 *
 */

public class PropertiesFileChanger{

	private String port = null;
	private String hostName = null;

	public PropertiesFileChanger(String aPort, String aHostName){
		port = aPort;
		hostName = aHostName;
	}
	
	/**
	 * This method modifies all of the properties files under the services directory.
	 */
	public boolean buildDocument(){
	    File servicesDir = new File(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services");
	    // listFiles returns null for a missing directory, so services must exist under WSTK_HOME.
	    return curse(servicesDir.listFiles(new PropertiesFilter()));
	}

	/**
	 * this method modifies the given properties file.
	 */
	public boolean buildDocument(File aFile){
		String fileName = aFile.toString();	
		try{
			// only rewrite the files for the wstk and actk webapps
		    if(WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("wstk") ||
		       WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("actk")){
			  replaceText(fileName);
		  }
		}catch(Exception ex){
			System.out.println("An Error occurred while modifying the WSDL file '"+fileName +"' with the port/hostname changes.");
			System.out.println("The exception is "+ex.toString());
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	

	public void replaceText(String fileName)
	  throws Exception {
	  int length = 0;
	  String contents = null;
	  StringBuffer buffer = new StringBuffer();
	  File file = new File(fileName);
	  FileInputStream fis = new FileInputStream(file);
	  InputStreamReader isr = new InputStreamReader(fis);
	  BufferedReader br = new BufferedReader(isr);
	  buffer = new StringBuffer();
	  buffer.ensureCapacity(length * 2);
	  
	  String line = null;
	  String name = null;
	  String value = null;
	  String httpurl = "http://";
	  int i = 0;
	  int j = 0;
	  int k = 0;

	  try {
		  while ((line = br.readLine()) != null) {
			// Lines are trimmed and rebuilt as name=value, so spacing around '=' is removed. Lines
			// without '=', or starting with it, are only trimmed. Every output line ends with "\n".
			line = line.trim();
			i = line.indexOf('=');

			if (i > 0)
			{
			  name = line.substring(0, i).trim();
			  value = line.substring(i+1).trim();

			  if ((name.endsWith(".url")) || (name.endsWith(".wsdlURL")) ){ 

				j=value.indexOf(httpurl);
				if (j>=0){
				  // replace the host and port of the URL
				  k=value.indexOf("/",j+httpurl.length());
				  value = value.substring(j,j+httpurl.length())+hostName+":"+port+(k >= 0 ? value.substring(k) : "");
				}
				// In service.properties and services.properties, a value lacking "/<webapp>/" gets the
				// webapp name prefixed. With name wstk, "/foo" becomes "/wstk/foo".
				if ((fileName.endsWith("services.properties")) || (fileName.endsWith("service.properties")) ) { 
				  // make sure to add the name... 
				  j = value.indexOf("/" + WSTKConstants.SERVER_WEBAPP_NAME + "/");
				  if( j== -1)
	   			    value = "/" + WSTKConstants.SERVER_WEBAPP_NAME + value;
				}
	 		  }
		  
			  j=value.indexOf("$WSTK_HOME$");
			  if (j>=0) {
						// Only the first $WSTK_HOME$ is replaced, with backslashes turned to '/'. This
						// applies to every property, not just URLs.
						value=value.substring(0,j)+FileGenerator.WSTK_HOME.replace('\\','/')+value.substring(j+"$WSTK_HOME$".length());
			  }

			  line = name + "=" + value;

			}
			buffer.append(line + "\n");
		  }
	  } finally {
		br.close();
	  }
	  
	  // The file is rewritten in place, after all of it has been read.
	  FileOutputStream fos = new FileOutputStream(file);
	  contents = buffer.toString();
	  fos.write(contents.getBytes());
	  fos.close();
	}
	
	
	/**
	 * This method recursively finds all .properties files
	 * in the directory and its subdirectores
	 */
	public boolean curse(File[] list){
	  // Depth-first, stopping at the first failure and returning false.
	  boolean code =true;

	  // for all of the items in the list
	  for(int i = 0; i < list.length && code; i++){
		// if this item is a directory, recurse
		if(list[i].isDirectory()){
		  code = curse(list[i].listFiles(new PropertiesFilter()));
		}else{ /* if the file is a properties file, modify it */
		  code = buildDocument(list[i]);
		}
	  }
	  return code;
	}

	// filter used for listing properties files
	private class PropertiesFilter implements FilenameFilter{
	  public boolean accept(File dir, String name){
		File file = new File(dir, name);
		// we got a directory, keep it for tree construction
		if(file.isDirectory()){
		  // Directories pass the filter so curse can descend into them.
		  return true;
		}
		// if this is a properties file, match
		return name.endsWith(".properties");
	  }
	}

	public static void main(String []args){
		PropertiesFileChanger props = new PropertiesFileChanger("9129","myhost");
		try {
			props.replaceText("e:\\wstk-3.3\\services\\demos\\buyerseller\\bs1v2\\sellerprofiles\\CapacitorsRUs.properties");
		} catch (Exception e) {System.out.println("Exception"); e.printStackTrace();}
	}
	
}
