package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.tools.deployment.ui.ConfigureDriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 *  Contains generation utilities and generic methods for all types of configurations.
 */
public abstract class FileGenerator {

	protected String filePath = null;

	/**
	 * Indicates that generation is complete.
	 */
	protected boolean completed = false;

	/**
	 * Host name of the admin server.
	 */
	protected String adminHostName = null;

	public static String FILE_SEPARATOR = System.getProperty("file.separator");
	public static String LINE_SEPARATOR = System.getProperty("line.separator");
	public static String PATH_SEPARATOR = System.getProperty("path.separator"); 

	protected String hostName = null;
	protected String port = null;

	/**
	 * Overwrite all files
	 */
	protected boolean overWriteFiles = false;

	/**
	 * Write out the web files
	 */
	protected boolean writeWebFiles = false;

	/**
	 * The root dir of the tk
	 */
	public static String WSTK_HOME = null;

	/**
	 * The DB2 home dir.
	 */
	public static String DB2_HOME = null;

	/**
	 * File protocol prefix for the current platform.
	 */	
	public static String fileURL = null;

	// all services locations.
	public static String[] allServices = null;

	// service locations for this deployment
	public String[] services = null;


	/**
	 * used to recursively handle directories for deployment
	 */
	private static class GenericFilter implements FilenameFilter {
		String filterName = null;

		public GenericFilter(String aFilterName) {
			filterName = aFilterName;
		}

		public boolean accept(File dir, String name) {
			File file = new File(dir, name);

			// Accepts only subdirectories of dir that contain an entry named filterName; plain
			// files are never accepted.
			if ( (filterName != null) && file.isDirectory()) {
				File newDir = new File(file, filterName);
				if (newDir.exists())
					return true;
			}

			return false;
		}

	}

	/**
	 * Handles all the jar needs for the Deployer.
	 */
	protected JarHandler jarHandler = new JarHandler(WSTK_HOME);
	
	/**
	 * Optional GUI driver that receives progress messages.
	 */
	protected ConfigureDriver guiDriver = null;
	
	protected void setDriver(ConfigureDriver driver){
		guiDriver = driver;
	}
	
	/**
	 * Does nothing when no GUI driver is set.
	 */
	protected void writeProgress(String txt){
		if (guiDriver != null) guiDriver.progressStep(txt);
	}

	public static boolean isServiceDesk = true;
	public static boolean isClient = true;
	public static boolean isServiceSupplier = true;
	
	static {

		if (System.getProperty("os.name").indexOf("Win") != -1)
			fileURL = "file:///";
		else
			fileURL = "file://";
		//static things:
		WSTK_HOME = System.getProperty("TK_HOME");

		// The home directory comes from the TK_HOME system property; without it the program exits
		// before any generator is created.
		if (WSTK_HOME == null) {
			System.out.println(
				"The environment variable \"WSTK_HOME\" must be set when invoking this application");
			System.exit(1);
		}

		WSTKConstants.verifyTKHome();
		// Verify the valid services available
		File dir = null;
		isServiceDesk = true;
		isClient = true;
		isServiceSupplier = true;

		  dir =
			  new File(
				  WSTK_HOME
					  + FILE_SEPARATOR
					  + "services"
					  + FILE_SEPARATOR
					  + "demos");
		  isClient = false;
		  // A client is present if any of demos, utilities or applications has a subdirectory
		  // containing a "client" entry; the later directories are only checked while none has
		  // been found.
		  if (dir != null
			  && dir.exists()
			  && dir.listFiles(new GenericFilter("client")).length > 0) {
			  isClient = true;
		  }

		  if (!isClient) {
			  dir  =
				  new File(
					  WSTK_HOME
						  + FILE_SEPARATOR
						  + "services"
						  + FILE_SEPARATOR
						  + "utilities");
				  if (dir != null
					  && dir.exists()
					  && dir.listFiles(new GenericFilter("client")).length > 0) {
					  isClient = true;
				  }
		  }

		  if (!isClient) {
			  dir  =
				  new File(
					  WSTK_HOME
						  + FILE_SEPARATOR
						  + "services"
						  + FILE_SEPARATOR
						  + "applications");
				  if (dir != null
					  && dir.exists()
					  && dir.listFiles(new GenericFilter("client")).length > 0) {
					  isClient = true;
				  }
		  }

		  // Set service supplier
		  dir  =
			  new File(
				  WSTK_HOME
					  + FILE_SEPARATOR
					  + "services"
					  + FILE_SEPARATOR
					  + "applications");
		  // Service supplier depends on applications alone; service desk depends on demos or
		  // utilities.
		  isServiceSupplier = false; // assume no webapp services
		  if (dir != null
			  && dir.exists()
			  && dir.listFiles(new GenericFilter("webapp")).length > 0) {
			  isServiceSupplier = true;
		  }

		  dir  =
			  new File(
				  WSTK_HOME
					  + FILE_SEPARATOR
					  + "services"
					  + FILE_SEPARATOR
					  + "demos");
		  isServiceDesk = false;
		  if (dir != null
			  && dir.exists()
			  && dir.listFiles(new GenericFilter("webapp")).length > 0) {
			  isServiceDesk = true;
		  }

		  if (!isServiceDesk) {
			  dir  =
				  new File(
					  WSTK_HOME
						  + FILE_SEPARATOR
						  + "services"
						  + FILE_SEPARATOR
						  + "utilities");
				  if (dir != null
					  && dir.exists()
					  && dir.listFiles(new GenericFilter("webapp")).length > 0) {
					  isServiceDesk = true;
				  }
		  }

	}

	/**
	 * Fills in the appropriate values for the specific
	 * deployment type. All prerequisites for building the
	 * document should be collected during this step.
	 *
	 * @returns boolean indicates success of job
	 */
	public abstract boolean buildDocument();

	/**
	 * Removes the deployed files
	 */
	public abstract boolean removeDeployed();

	/**
	 * Indicates whether the build is complete.
	 */
	public abstract boolean isComplete();

	/**
	 * Returns the name of the admin server.
	 */
	public String getAdminHostName() {
		return adminHostName;
	}

	public static FileGenerator getGenerator(int generatorType, String pathInfo) {
		FileGenerator fileGen = null;

		switch (generatorType) {
			case 0 :
				fileGen = new TomcatFileGenerator(pathInfo);
				break;

			case 2 :
				fileGen = new WebSphere40FileGenerator(pathInfo);
				break;

			case 4 : 
				fileGen = new WebSphere50FileGenerator(pathInfo);
				break;

			// Any type other than 0, 2 or 4 yields null.
			default:
				break;
		}

		return fileGen;
	}



	private class deployFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			String uName = name.toUpperCase();

			// Uppercasing makes the .wsdd match case-insensitive.
			if ( uName.endsWith(".WSDD") ) { 
				return true;
			}

			return false;
		}
	}


	/**
	 * used to recursivley handle directories for deployment
	 */
	private static class ServicesFilter implements FilenameFilter {


		public boolean accept(File dir, String name) {
			File file = new File(dir, name);

			if (file.isDirectory()) {
				// Paths ending in wsfr or OGSAConfig are not treated as services; plain files are
				// never services.
				if (file.toString().endsWith("wsfr")){
					return false;
				}
				
				if (file.toString().endsWith("OGSAConfig")){
					return false;
				}
				
				return true;
			}

			return false;
		}

	}

	/**
	 * used to recursively handle directories for deployment
	 */
	private class DirectoryCopyFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			File file = new File(dir, name);

			/** We dont want to copy .bak files **/
			if ( file.toString().endsWith(".bak") ) { 
				return false;
			}

			// Names are only checked for directories; plain files are always accepted apart from
			// .bak files. A "schema" directory is skipped unless its parent path contains common,
			// wsfr or OGSAConfig.
			if (file.isDirectory()) {
				if ((name.equals("WEB-INF")) ||
						(name.equals("META-INF")) ||
						(name.equals("classes")) ||
						(name.equals("lib")) ||
						(name.equals("web.xml")) ||
						(name.equals("server-config.wsdd")) ||
						( (dir.toString().indexOf("common") == -1) &&
								(dir.toString().indexOf("wsfrDemo") == -1) && 
								(dir.toString().indexOf("wsfr") == -1) && 
								(dir.toString().indexOf("OGSAConfig") == -1) &&
								(name.equals("schema")) )
				){
					return false;
				}

				return true;
			}

			return true;
		}

	}

	/**
	 * Provides a recursive copy function.
	 * @param recurse - traverse sub-directories
	 * @param list  - array list of files from listFiles()
	 * @param toFile - where to copy the files to
	 * @throws IOException
	 */
	public boolean recursiveCopy(boolean recurse,File[] list, String toFile) throws IOException {
		boolean code = true;

		for(int i=0; i<list.length && code; i++) {

			if (list[i].isDirectory() && recurse) {
				// The new target is toFile plus the separator and the directory's last name, e.g.
				// "/a/b/images" copied under "/tk/warfile" recurses into "/tk/warfile/images".
				// With recurse false, directories are skipped entirely.
				code = recursiveCopy(recurse, list[i].listFiles( new DirectoryCopyFilter() ), toFile + list[i].toString().substring((list[i].toString().lastIndexOf(FILE_SEPARATOR)) ));
			}

			if (!list[i].isDirectory()) { // this code handles stuff for files and
				// directories - but not recursively
				copyFile(list[i].toString(), toFile);
			}
		}

		return code;
	}


	/**
	 * used to recursivley handle directories for deployment
	 */
	private class DirectoryDeleteFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			return true;
		}

	}

	/**
	 * Provides a recursive delete function.
	 * @param list  - array list of files from listFiles()
	 */
	public boolean recursiveDelete(File[] list) {
		boolean code = true;

		for(int i=0; i<list.length && code; i++) {
			// Children go first because a directory can only be deleted once it is empty; the
			// result of each delete is not checked.
			if (list[i].isDirectory()) {
				code = recursiveDelete(list[i].listFiles( new DirectoryDeleteFilter() ));
			}

			list[i].delete();
		}

		return code;
	}

	/**
	 * This method validates if we have any invalid services.
	 * @return String[] an array containing a list of all invalid services
	 */
	public static String[] validateServices() {
		String[] services = getAllServices();
		Vector badService = new Vector();
		boolean webinfExists = false;
		boolean webinfLowerCase = false;

		File webappdir = null;
		for(int j=0;j<services.length;j++) {
			webinfExists = false;
			webinfLowerCase = false;

			webappdir = new File(services[j]+FILE_SEPARATOR+"webapp");
			if (webappdir.exists() == true) {
				File[] dirContents = webappdir.listFiles();
				for (int k=0;k<dirContents.length;k++) {
					if (dirContents[k].toString().toUpperCase().endsWith("WEB-INF")) {
						webinfExists = true;
						// Only an entry named exactly "web-inf" is flagged; mixed case such as
						// "Web-Inf" passes, and only the first WEB-INF-like entry is looked at.
						if (dirContents[k].toString().endsWith("web-inf")) {
							webinfLowerCase = true; 
						}
						break;
					}
				}
			}
			if ((webinfExists == true) && (webinfLowerCase == true)) {
				System.out.println("Service configuration error: WEB-INF is lower case, it must be UPPERCASE (WEB-INF) for'" + services[j] + "' service");
				badService.addElement(services[j]);
			}
		}
		return (String[])badService.toArray(new String[0]);
	}

	/**
	 * Method for obtaining all the services defined
	 * @return the locations of all services
	 */
	public static String[] getAllServices() {
		// Cached after the first call for the life of the program; later changes to the services
		// directories are not seen.
		if (allServices == null) { // make sure we only do this once per program execution
			// First, find the list of all the services associated with this TK Build
			int lengthTracker=0;			
			File dir = null;

			// First add on the services found in utilities
			File[] provision = null;
			// Utilities, demos and grid are only scanned when isServiceDesk is set, applications
			// only when isServiceSupplier is set; both flags are set in the static initializer.
			if (isServiceDesk) {

				dir  = new File(WSTK_HOME + FILE_SEPARATOR + "services" + FILE_SEPARATOR + "utilities");
				if ((dir != null) && dir.exists()) {
					provision = dir.listFiles(new ServicesFilter());
					lengthTracker = provision.length;
				}
			}

			// Now add on the services found in applications directory
			File[] business = null;
			if (isServiceSupplier) {
				dir = new File(WSTK_HOME + FILE_SEPARATOR + "services" + FILE_SEPARATOR + "applications");
				if ((dir != null) && dir.exists()) {
					business = dir.listFiles(new ServicesFilter());
					lengthTracker += business.length;
				}
			}

			// Now add on the services found in demos directory
			File[] demos = null;
			if (isServiceDesk) {
				dir = new File(WSTK_HOME + FILE_SEPARATOR + "services" + FILE_SEPARATOR + "demos");
				if ((dir != null) && dir.exists()) {
					demos = dir.listFiles(new ServicesFilter());
					lengthTracker += demos.length;
				}
			}

			// Now add on the services found in grid directory
			File[] grid = null;
			if (isServiceDesk) {
				dir = new File(WSTK_HOME + FILE_SEPARATOR + "services" + FILE_SEPARATOR + "grid");
				if ((dir != null) && dir.exists()) {
					grid = dir.listFiles(new ServicesFilter());
					lengthTracker += grid.length;
				}
			}

			// The order is utilities, applications, demos, grid, and the fill below follows the
			// same order; e.g. 3 utilities and 2 applications fill indices 0–2 and 3–4.
			allServices = new String[lengthTracker];

			// We now have all the services from the utilities, applications, demos and grid directories, concatenate them into one big list
			int i = 0;
			int j = 0;
			if (provision != null) {
				for (i=0; i < provision.length; i++) {
					allServices[j++] = provision[i].toString();
				}
			}
			if (business != null) {
				for (i=0; i < business.length; i++) {
					allServices[j++] = business[i].toString();
				}
			}
			if (demos != null) {
				for (i=0; i< demos.length; i++) {
					allServices[j++] = demos[i].toString();
				}
			}
			if (grid != null) {
				for (i=0; i< grid.length; i++) {
					allServices[j++] = grid[i].toString();
				}
			}

		}

		return allServices;
	}


	/**
	 * copies the sourcefile to the directory indicated by destDir
	 * determines the sourcefile name and keeps it's name the
	 * same.
	 * @param fileName
	 * @param destDir
	 * @throws IOException
	 */
	protected void copyFile(String fileName, String destDir) throws IOException {
		File file = new File(fileName);
		File copyFileDir = new File(destDir);
		// The substring keeps the leading separator, so "/src/a/x.jsp" copied to "/out" becomes
		// "/out/x.jsp".
		File copyFile = new File(destDir + fileName.substring(fileName.lastIndexOf(FILE_SEPARATOR)));

		// The destination directory is created even when the source file is missing; a missing
		// source is then skipped without any error.
		if (!copyFileDir.exists()) copyFileDir.mkdirs();

		if (file.exists()) {
			// Any destination path that contains WSTK_HOME, such as the warfile tree, is handed to
			// the jar handler instead of being copied byte for byte; only destinations outside the
			// toolkit home are written directly.
			if (destDir.indexOf(WSTK_HOME) == -1) {
				FileInputStream fis  = new FileInputStream(file);
				FileOutputStream fos = new FileOutputStream(copyFile);
				byte[] buf = new byte[1024];
				int i = 0;
				while ( (i=fis.read(buf)) != -1) {
					fos.write(buf, 0, i);
				}
				fis.close();
				fos.close();
			} else {  // Has to be <= TK_HOME on the destination FileName
				// Handle the fact that we need to be adding to a jar here
				jarHandler.addFile(fileName, destDir);
			}

		}
	}
	
	/**
	 * Copies the file into the destination directory directly,
	 * always creating the destination directory and never
	 * going through the jar handler.
	 * @param fileName
	 * @param destDir
	 * @throws IOException
	 */
	protected void copyFileExplicit(String fileName, String destDir) throws IOException {
		File file = new File(fileName);
		File copyFileDir = new File(destDir);

		copyFileDir.mkdirs();

		File copyFile = new File(destDir + fileName.substring(fileName.lastIndexOf(FILE_SEPARATOR)));
		if (file.exists()) {
			FileInputStream fis  = new FileInputStream(file);
			FileOutputStream fos = new FileOutputStream(copyFile);
			byte[] buf = new byte[1024];
			int i = 0;
			while ( (i=fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
		}
		return;
	}
	
	/**
	 * Copies the specified file to a file with the same name and a .bak
	 * extension.
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	protected static void createBackup(String fileName) throws IOException {
		File file = new File(fileName);
		File copyFile = new File(fileName + ".bak");

		if (file.exists()) {
			FileReader in = new FileReader(file);
			FileWriter out = new FileWriter(copyFile);
			int read;

			// Character-by-character copy using the platform default encoding.
			while ( (read = in.read()) != -1) {
				out.write(read);
			}
			in.close();
			out.close();
		}
	}
	
	/**
	 * Overwrites the specified file with the contents of its
	 * back up file.
	 * 
	 * @param fileName
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected static void restoreBackup(String fileName) throws FileNotFoundException, IOException {

		File original = new File(fileName);
		File backup = new File(fileName + ".bak");

		// The original must exist even though its contents are replaced.
		if (!original.exists()) {
			throw new FileNotFoundException(fileName + " does not exist.  Backup cannot be restored");
		}
		if (!backup.exists()) {
			throw new FileNotFoundException("Backup for " + fileName + " does not exist.  Backup cannot be restored");
		}

		BufferedWriter bw = new BufferedWriter(new FileWriter(original));
		BufferedReader br = new BufferedReader(new FileReader(backup));

		String s;
		// Copies line by line, so every line ends with the platform separator, including a last
		// line that had none in the backup.
		while( ( s = br.readLine()) != null ) {
			bw.write(s + LINE_SEPARATOR);
		}
		bw.flush();
		br.close();
		bw.close();
	}
	
	/**
	 * Copies the contents of the specified fromDirName over to the
	 * specified toDirName.
	 * @param recurse Indicates whether the copy should recurse 
	 * to its children 
	 * @param fromDirName
	 * @param toDirName
	 * @throws IOException
	 */
	protected void copyDir(boolean recurse, String fromDirName, String toDirName) throws IOException {
		File fileName = new File(fromDirName);
		if (fileName.exists()) {
			recursiveCopy(recurse, fileName.listFiles( new DirectoryCopyFilter() ), toDirName);
		}
	}
	
	/**
	 * Method used to nuke a directory and all its subdirectories.
	 * @param fileName
	 * @throws IOException
	 */
	protected void deleteDirectory(File fileName) throws IOException {
		if (fileName.exists()) {
			if (fileName.isDirectory()) {
				recursiveDelete(fileName.listFiles( new DirectoryDeleteFilter() ));
			}
			fileName.delete();
		}
	}
	
	/**
	 * Parses the import.xml which contains additional files that need
	 * to be copied over to the warfile directory.
	 */
	protected void parseImport() {
		try {
			//check to see if we have a import file per server webapp
			File webappSpecificImport = new File(WSTK_HOME + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + "_import.xml");
			File importFile = null;
			// A webapp-specific <webapp>_import.xml takes precedence over the generic
			// lib/import.xml.
			if (webappSpecificImport.exists())
				importFile = webappSpecificImport;
			else
				importFile = new File(WSTK_HOME + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + "import.xml");
			
			if (importFile.exists()) {
				DOMParser parser = new DOMParser();
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				InputSource inputSource = new org.xml.sax.InputSource(new java.io.FileReader(importFile));
				parser.parse(inputSource);
				org.w3c.dom.Document doc = parser.getDocument();

				// expand any includes
				doc = expandImportIncludes(doc);
				
				Element e = doc.getDocumentElement();

				NodeList nl = e.getElementsByTagName("copy");

				if (nl == null) return;

				for (int idx = 0; idx < nl.getLength(); idx++) {
					boolean skipCopy = false;
					String skipValue = null;

					e = (Element) nl.item(idx);

					if (e.getNodeType() != Node.COMMENT_NODE){
						// getAttributeNode returns null for an absent attribute, so a copy element
						// without name, todir or fromdir throws here and the catch below ends the
						// whole import pass.
						String nameValue = e.getAttributeNode("name").getValue();
						nameValue = nameValue.trim();
						String toDirValue = e.getAttributeNode("todir").getValue();
						toDirValue = toDirValue.trim();
						String dirValue = e.getAttributeNode("fromdir").getValue();
						dirValue = dirValue.trim();
						if (e.getAttributeNode("skip") != null) {
							skipValue = e.getAttributeNode("skip").getValue();
							skipValue = skipValue.trim();
							skipValue = skipValue.toUpperCase();
						}

						// The skip attribute is uppercased and matched by substring, so
						// skip="was,tomcat" suppresses the copy both for websphere and for any
						// other server. Every server other than websphere and webspherelegolas is
						// treated as Tomcat.
						if ((nameValue != null) && (dirValue != null)) {
							// before copying, check to see if should not be copied for this server type
							// as determined by the skip attribute
							if (WSTKConstants.SELECTED_SERVER.equals("websphere")) {
								if (skipValue != null && (skipValue.indexOf("WAS") != -1)) {
									skipCopy = true;
								} 
							} else if (WSTKConstants.SELECTED_SERVER.equals("webspherelegolas")) {
								if (skipValue != null && (skipValue.indexOf("WSDK") != -1)) {
									skipCopy = true;
								}
							} else {
								if (skipValue != null && (skipValue.indexOf("TOMCAT") != -1)) {
									skipCopy = true;
								}
							}
							if (!skipCopy) {
								String fromFile = WSTK_HOME + FILE_SEPARATOR + dirValue + FILE_SEPARATOR + nameValue;
								// Directories land in WEB-INF/<todir>/<name>, plain files directly
								// in WEB-INF/<todir>.
								if ((new File(fromFile)).isDirectory()) {
									copyDir(true, fromFile, WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + toDirValue + FILE_SEPARATOR + nameValue);
								} else {
									copyFile(fromFile,WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + toDirValue);
								}
							}
						}
					} // End element node check for copy
				} // Loop for each copy element in document
			} // End if import.xml exists
		} catch (Exception ex) {
			System.out.println("The exception is " + ex.toString());
			ex.printStackTrace();
		}
	} // End of parseImport
	
	
	/**
	 * expandWSTKHOME scans the input string for the symbol $WSTK_HOME$ and
	 * replaces it with the value of the global WSTK_HOME.  If the string does NOT
	 * contain the $WSTK_HOME$ substring, then the original string is returned.
	 * If the string DOES contain the $WSTK_HOME$ substring, it is replaced and
	 * the rest of the string is scanned for other instances of the substring.
	 * 
	 * @param src
	 * @return the expanded string
	 */
    protected String expandWSTKHOME(String src) {
        String WSTK_HOME_VAR = "$WSTK_HOME$";
		
		if (null == src) return src;
		if (src.length() < WSTK_HOME_VAR.length()) return src;
		
		// Example: with WSTK_HOME "/opt/tk", "$WSTK_HOME$/a;$WSTK_HOME$/b" becomes
		// "/opt/tk/a;/opt/tk/b". Only the remainder after each match is rescanned, so the inserted
		// value is never expanded again.
		int found = src.indexOf(WSTK_HOME_VAR);
		if (found != -1) {
			// replace the var with the value of the tk home (WSTK_HOME)
			// and then recursively expand the remainder of the string
			src =
				src.substring(0, found) +
				WSTK_HOME +
				expandWSTKHOME(
					src.substring(found + WSTK_HOME_VAR.length()));
		}
		return src;
	}

    protected Document expandImportIncludes(Document d) throws SAXNotRecognizedException, FileNotFoundException, SAXNotSupportedException, SAXException, IOException {
		Element e, de;
		
		de = d.getDocumentElement();
		
		NodeList nl  = de.getElementsByTagName("include");
		if (nl != null) {
			for (int idx = 0; idx < nl.getLength(); idx++) {
				Node n = nl.item(idx);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					e = (Element) n;

					String nameValue = e.getAttributeNode("name").getValue();
					nameValue = nameValue.trim();

					// Include paths may use either slash; they are converted to the platform
					// separator before $WSTK_HOME$ is expanded.
					if ("/".equals(FILE_SEPARATOR))
						nameValue = nameValue.replace('\\', FILE_SEPARATOR.charAt(0));
					else if ("\\".equals(FILE_SEPARATOR))
						nameValue = nameValue.replace('/', FILE_SEPARATOR.charAt(0));

					nameValue = expandWSTKHOME(nameValue);

					DOMParser parser = new DOMParser();
					parser.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
					InputSource inputSource =
						new InputSource(new FileReader(nameValue));
					parser.parse(inputSource);
					Document impdoc = parser.getDocument();

					// expand any includes in this document.
					expandImportIncludes(impdoc);

					Element ie = impdoc.getDocumentElement();
					if (ie != null) {
						NodeList inl = ie.getChildNodes();
						if (null != inl) {
							for (int i = 0; i < inl.getLength(); i++) {
								Node cn = inl.item(i);
								// Every child of the included root, including text and comment
								// nodes, is imported and placed before the include element, which
								// is removed afterwards, so document order is kept.
								Node impNode = d.importNode(cn, true);
								de.insertBefore(impNode, n);
							}
						}
					}
					de.removeChild(n);
					idx--; /* the node list is live: the next include moved into slot idx */
				}
			}

			return d;

		} else {
			return d;
		}
	}
	
	/**
	 * Transforms the web.xml of the given service with lib/web.xsl.
	 * @param importDir
	 * @return True for success, False otherwise.
	 */
	protected boolean updateWebXML(String importDir) {
		try {
			String fileName = importDir + FILE_SEPARATOR + "webapp" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "web.xml";
			File webFile = new File(fileName);

			if (webFile.exists()) {
					TransformerFactory tFactory = TransformerFactory.newInstance();
					Transformer transformer = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(WSTK_HOME + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + "web.xsl"));

					transformer.setParameter("TK_HOME", new org.apache.xpath.objects.XString(WSTK_HOME));
					// service_name is the last path segment of importDir.
					transformer.setParameter("service_name", new org.apache.xpath.objects.XString(importDir.substring(importDir.lastIndexOf(FILE_SEPARATOR) + 1)));

					DOMParser parser = new DOMParser();
					parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(new java.io.FileReader(fileName));
					parser.parse(inputSource);

					Document doc = parser.getDocument();

					// The document is fully parsed before the output stream is opened, because
					// opening the stream truncates the same file that was just read.
					FileOutputStream fos = new FileOutputStream(fileName);
					transformer.transform(new DOMSource(doc), new StreamResult(fos));

					fos.close();
				}
			return true;
		} catch (Exception ex) {
			System.out.println("The exception is " + ex.toString());
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Merge method for deploy files. This transforms the .wsdd
	 * files of the service with lib/deploy.xsl.
	 * @param service
	 * @return True for success, False otherwise.
	 */
	protected boolean updateDeployXML(String service) {
		try {

			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(WSTK_HOME + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + "deploy.xsl"));

			transformer.setParameter("TK_HOME", new org.apache.xpath.objects.XString(WSTK_HOME));

			// check for .wsdd files in the (sub) directories under 
			// this service:
			String[] dirs = {
					service + FILE_SEPARATOR + "deployment",
					service + FILE_SEPARATOR + "client",
					service + FILE_SEPARATOR + "webapp"+ FILE_SEPARATOR+ "WEB-INF",
					service + FILE_SEPARATOR + "classes"
			};

			for (int i=0; i < dirs.length; i++) {
				File dir = new File(dirs[i]);
				if (dir.exists()) {
					// Only files directly inside each directory are matched; subdirectories are
					// not searched.
					File[] files = dir.listFiles(new deployFilter());
					for (int j=0; j < files.length; j++) {
						File file = files[j];
						if (file.exists()) {
							try {
								DOMParser parser = new DOMParser();
								parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
								org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(new java.io.FileReader(file));
								parser.parse(inputSource);

								Document doc = parser.getDocument();

								// Same order as in updateWebXML: parse first, then truncate and
								// rewrite the file in place.
								FileOutputStream fos = new FileOutputStream(file);
								transformer.transform(new DOMSource(doc), new StreamResult(fos));

								fos.close();
							} catch (Exception fileEx) {
								// The failing file is reported and the exception rethrown, so the
								// remaining files are not processed and the method returns false;
								// files already rewritten stay rewritten.
								System.out.println("While processing: " + file);
								throw fileEx;
							}
						}
					}
				}
			}
			return true;
		} catch (Exception ex) {
			System.out.println("The exception is " + ex.toString());
			ex.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Merges the web.xml files of the given services into newWebXML.
	 * @param services
	 * @param newWebXML
	 * @return True for success, False otherwise.
	 */
	protected boolean mergeWebXML(String[] services, String newWebXML) {
	
		System.out.println("  Creating web.xml file");
		if (guiDriver != null)
			guiDriver.progressStep("Creating  web.xml file");

		MergeWebXML mwx = new MergeWebXML();
		// add the merged web.xml to the jar
		jarHandler.addFileExplicit(newWebXML); 
		return(mwx.mergeWebXML(services, newWebXML));
	}	// end of merge_webxml method

	
	/**
	 * Merges the server-config.wsdd files of the given services into newServerConfig.
	 * @param services
	 * @param newServerConfig
	 * @return True for success, False otherwise.
	 */
	protected boolean mergeServerConfigWSDD(String[] services, String newServerConfig) {
		try {
			System.out.println("  Creating server-config.wsdd file");
			if (guiDriver != null)
				guiDriver.progressStep("Creating server-config.wsdd file");

			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			// Construct xml document for WSDD merging
			Document doc = new DocumentImpl();
			Element root = doc.createElement("wsdd-files");

			Element configxml = null;
			// Only services that actually have a server-config.wsdd are listed, in the order of
			// the services array.
			for (int j=0;j<services.length;j++) {
				String serviceName = services[j] + FILE_SEPARATOR + "webapp" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "server-config.wsdd";
				File configFile = new File(serviceName);
				if (configFile.exists()) {
					configxml = doc.createElement("wsdd-file");
					configxml.setAttribute("filename", serviceName);
					root.appendChild(configxml);
				}
			}

			doc.appendChild(root);

			// Call WSDD merging utility
			WSDDMerge wsddMerge = new WSDDMerge(doc, WSTK_HOME);
			doc = wsddMerge.merge();

			transformer.setOutputProperty ("indent", "yes");
			FileOutputStream fos = new FileOutputStream(newServerConfig);
			transformer.transform(new DOMSource(doc), new StreamResult(fos));

			fos.close();
			// add the merged server-config.wsdd to the jar
			jarHandler.addFileExplicit(newServerConfig);

			return true;
		} catch (Exception ex) {
			System.out.println("The exception is " + ex.toString());
			ex.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * This method creates the warfile directory and copies in the index.jsp
	 * @return - boolean indicating success or failure of this method
	 */
	protected boolean createWarFileDirectory(){
		File aFile = null;
		try {
			// Copy index.jsp from base (root) of newly-built tk to warfile directory, overwriting if it already exists
			System.out.println("  Creating " + WSTK_HOME + FILE_SEPARATOR + "warfile" + " for webapp named: " + WSTKConstants.SERVER_WEBAPP_NAME);
			if (guiDriver != null)
				guiDriver.progressStep("Creating " + WSTK_HOME + FILE_SEPARATOR + "warfile" + " for webapp named: " + WSTKConstants.SERVER_WEBAPP_NAME);

			// Create warfile directory to build into
			aFile = new File(WSTK_HOME + FILE_SEPARATOR + "warfile");
			boolean b = aFile.mkdir();
			// mkdir returns false when the directory already exists; its old contents are then
			// deleted so each build starts from an empty warfile.
			if (!b) {  
				// Directory already exists
				String[] list = aFile.list();
				for (int i =0; i < list.length; i++) {
					// Delete sub directories of warfile directory 
					deleteDirectory(new File(aFile.toString() + FILE_SEPARATOR + list[i]));
				}
			}

			aFile = new File(WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF");
			aFile.mkdir();

			aFile = new File(WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "classes");
			aFile.mkdir();

			aFile = new File(WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "lib");
			aFile.mkdir();

			String tgt = WSTK_HOME + FILE_SEPARATOR + "warfile";

			// A webapp-specific index page is preferred. The target lies under WSTK_HOME, so
			// copyFile adds it through the jar handler.
			if ((new File (WSTK_HOME + FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + "_index.jsp")).exists()) {
				copyFile(WSTK_HOME + FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + "_index.jsp", tgt);
			} else {
				copyFile(WSTK_HOME + FILE_SEPARATOR + "index.jsp", tgt);
			}
			return true;
		} catch (Exception ex) {
			System.out.println("The exception is " + ex.toString());
			ex.printStackTrace();
			return false;
		}   
	}
	
	/**
	 * This method copies the webapp content of the given
	 * service into the warfile directory.
	 * @param service
	 * @return True for success, False otherwise.
	 */
	protected boolean copyServices(String service){
		boolean completed = true;
		// Classes and lib are copied first; the WEB-INF copy then skips those two subdirectories,
		// and the webapp copy skips WEB-INF, because DirectoryCopyFilter rejects those names, so
		// nothing is copied twice. The remaining webapp content lands in warfile/<last segment of
		// the service path>.
		try {

			//copy from webapp\WEB-INF\classes to WSTK_HOME\warfile\WEB-INF\classes
			copyDir( true, service + FILE_SEPARATOR + "webapp"+ FILE_SEPARATOR+ "WEB-INF"+ FILE_SEPARATOR+ "classes",
			WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "classes" );

			// copy from webapp\WEB-INF\lib to WSTK_HOME\warfile\WEB-INF\lib
			copyDir( true, service + FILE_SEPARATOR + "webapp" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "lib",
			WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "lib");

			// copy <Service>/WEB-INF to warfile/WEB-INF
			copyDir( true, service + FILE_SEPARATOR + "webapp" + FILE_SEPARATOR + "WEB-INF", 
			WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF"); 

			// Copy anything else from the webapp directory that isn't in a WEB-INF directory
			copyDir( true, service + FILE_SEPARATOR + "webapp",
					WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + 
					service.substring(service.lastIndexOf(FILE_SEPARATOR) + 1) );

			//copy the common schemas into the common dir in the war file
			if (service.indexOf("grid") > 0 && service.indexOf("common") == -1){
				// The schema directory of a grid service goes to warfile/common/schema, since the
				// general webapp copy above leaves schema directories out unless the path contains
				// common, wsfr or OGSAConfig.
				copyDir( true, service + FILE_SEPARATOR + "webapp"+ FILE_SEPARATOR+ "schema",
						WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "common" + FILE_SEPARATOR + "schema" );
			}


		} catch (Exception ex) {
			System.out.println("Failure happened when copying directories");
			completed = false;
			ex.printStackTrace();
		}
		return completed;		
	}

	/**
	 * This method will merge and update all the service
	 * descriptor files found in each service.
	 * @return True for success, False otherwise.
	 */
	protected boolean mergeServiceDescriptors() {  
		boolean completed = true;

		//Merge web.xml files
		try {
			// server-config.wsdd is only merged when the web.xml merge succeeded.
			if (completed) completed = mergeWebXML(services, WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "web.xml");

			//Merge server-config.wsdd files
			if (completed) completed = mergeServerConfigWSDD(services, WSTK_HOME + FILE_SEPARATOR + "warfile" + FILE_SEPARATOR + "WEB-INF" + FILE_SEPARATOR + "server-config.wsdd");

		} catch (Exception ex) {
			System.out.println("Failure happened when merging web.xml files");
			completed = false;
			ex.printStackTrace();
		}
		return completed;
	}

	/**
	 * Utility method that replaces the WSTK variables in every
	 * file listed in lib/subFiles.lst.
	 **/
	protected boolean updateWSTKVars(){
		String file = null;
		try {
		
			// iterate over each entry in subFiles.lst
			file = WSTK_HOME+"/lib/subFiles.lst";
			if (! (new File(file)).exists()) {
				System.err.println("Can't find list of files to modify: "+file);
				return false;
			}
			FileReader reader = new FileReader(file);
			LineNumberReader lnr = new LineNumberReader(reader);
			String line = null;
			while ((line = lnr.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed first, so indented # lines are comments too. Paths are joined
				// with "/", which java.io.File also accepts on Windows.
				if (line.startsWith("#")) continue;
				file = WSTK_HOME+"/"+line;
				// A missing entry only warns and the loop goes on; only a missing list file
				// returns false.
				if (! (new File(file)).exists()) {
					System.out.println("Warning - file not found: " + file);
					continue;
				}
				WSTKVarFileChanger.replaceText(file);
			}
			lnr.close();
			reader.close();
					
			return true;
		} catch (Exception exp) {
			System.err.println("Failure happened when modifying file:"+file);
			exp.printStackTrace();
		}

		return false;
	}
	
	public String getPort() {
		return port;
	}

	public void setPort(String aPort) {
		port = aPort;
	}

	public void setServices(String[] services){
		this.services = services;
	}
	
	public String[] getServices(){
		return this.services;
	}
	public String getHostName() {
		return hostName;
	}

	public void setAdminHostName(String aHostName) {
		adminHostName = aHostName;
	}
	
	public void setHostName(String aHostName) {
		hostName = aHostName;
	}

	public void setOverWriteFiles(boolean bool){
		overWriteFiles = bool;
	}

	public void setWriteWebFiles(boolean bool){
		writeWebFiles = bool;
	}

}
