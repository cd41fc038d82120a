package com.ibm.wstk.tools.deployment;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * Provides generic file traversal and STC file modifying functions.
 */
public class STCFileChanger {
    private String port = null;
    private String hostName = null;

	private STCModify modifier;
	
    /**
     * Store the port and host name to apply to the STC files.
     */
    public STCFileChanger(String aPort, String aHostName) {
        port = aPort;
        hostName = aHostName;

        modifier = new STCModify();
        
    }
    
    /**
     * Builds one File per entry of ConfigGenerator.services, in the same order, each taken as a
     * path.
     */
    protected File[] getServiceFiles(){
        File[] serviceFiles = new File[ConfigGenerator.services.length];  
        for (int i = 0; i < ConfigGenerator.services.length; i++) {
            serviceFiles[i] = new File(ConfigGenerator.services[i]);
        }
        return serviceFiles;
    }

    
    /**
     * Matches by substring anywhere in the path, so a file counts as belonging to a service if any
     * service entry appears in its path.
     */
    protected boolean servicesContains(File file){
        for (int i = 0; i < ConfigGenerator.services.length; i++) {
            if (file.getPath().indexOf(ConfigGenerator.services[i]) != -1) {
                return true;
            }
        }
        return false;
    }
    
	/**
     * Read the STC files of all services and save the updated documents to disk
     * 
     * @return A boolean value (true/false) to indicate success
	 */
	public boolean buildDocument() {
		try {
            File[] f = getServiceFiles();
            for (int i = 0; i < f.length; i++) {
                // listFiles returns null for a missing or non-directory path; curse then throws,
                // which is caught below and reported as failure. Stops at the first service that
                // fails.
                if (!curse(f[i].listFiles(new STCFilter()))) {
                    return false;
                }
            }
		} catch (Exception e) {
			System.err.println("An error occurred modifying STC files");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
     * Read the STC and save the updated document to disk
     * 
     * @param aFile the STC file to modify
     * @return A boolean value (true/false) to indicate success
	 */
	public boolean buildDocument(File aFile) {
		// Files outside every listed service are left alone and still count as success.
		if (!servicesContains(aFile)) {
			return true;
		}
		String fileName = aFile.toString();
		try {
			// The address argument is null; STCModify.modifyURL never reads it.
			modifier.modify(fileName, hostName, null, port);
		} catch (Exception eieio) {
			System.out.println("An Error occurred while modifying the stc file '"
				+ fileName
				+ "' with the port/hostname changes.");
			System.out.println("The exception is " + eieio.toString());
			eieio.printStackTrace();
			return false;
		}

		return true;
	}


    /**
     * Depth-first walk that stops at the first failing file or subdirectory and returns false; an
     * empty list returns true.
     */
    public boolean curse(File[] list) {
        boolean code = true;
        for (int i = 0; i < list.length && code; i++) {
            if (list[i].isDirectory()) {
                code = curse(list[i].listFiles(new STCFilter()));
            }
            else {
                code = buildDocument(list[i]);
            }
        }
        return code;
    }

    /**
     * Accepts directories so curse can descend into them, plus files whose name ends in ".stc"
     * (case-sensitive).
     */
    private class STCFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            File f = new File(dir, name);
            if (f.isDirectory()) {
                return true;
            } 
            else if (name.endsWith(".stc")) { 
                return true;
            } 
            return false;
        }
    }

}
