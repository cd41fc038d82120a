package com.ibm.wstk.util;

import com.ibm.wstk.WSTKConstants;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public final class Util
{
	// for MBeanServer
	public static String DOMAIN = "ETTK";
	/**
	 * Switches the trace output written by d() during getMBeanServer.
	 */
	public static boolean DEBUG = false;

	protected static String sClassName = Util.class.getName();

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private Util()
	{
	}

	/**
	 * Looks for a thread group by name in three steps: the current group, then its ancestors up to
	 * the root, then the current group's descendants. The first match in that order wins; null is
	 * returned when none matches.
	 */
	public static ThreadGroup findThreadGroup(String sName)
	{
		boolean bThgFound = false;
		ThreadGroup thgReturn = null;
		ThreadGroup thgCurrent = Thread.currentThread().getThreadGroup();

		if (thgCurrent.getName().equals(sName))
		{
			bThgFound = true;
			thgReturn = thgCurrent;
		}

		ThreadGroup thgNext;
		if (!bThgFound)
		{
			ThreadGroup thgPrev = null;
			// The update reads the parent of the group just checked, so the loop climbs one level
			// per pass and stops after the root, whose parent is null.
			for (thgNext = thgCurrent,thgPrev = thgNext;thgNext != null && !bThgFound;thgNext = thgPrev.getParent())
			{
				thgPrev = thgNext;
				if (thgNext.getName().equals(sName))
				{
					bThgFound = true;
					thgReturn = thgNext;
				}
			}
		}

		if (!bThgFound)
		{
			// activeGroupCount is only an estimate; enumerate fills at most the array and returns
			// how many it stored, so the loop is bounded by iCnt and groups created meanwhile may
			// be missed.
			ThreadGroup[] thg = new ThreadGroup[thgCurrent.activeGroupCount()];

			int iCnt = thgCurrent.enumerate(thg);

			for (int i = 0;i < iCnt && !bThgFound;i++)
			{
				if (thg[i].getName().equals(sName))
				{
					bThgFound = true;
					thgReturn = thg[i];
				}
			}
		}

		return thgReturn;
	}

	public static void out(String className, String methodName, Exception e)
	{
		Util.out(className, methodName, e.toString());
	}

	public static void out(String className, String methodName, String msg)
	{
		System.out.println("[" + className + "] [" + methodName + "()] " + msg);
	}

	public static void debug(String className, String methodName, Exception e)
	{
		Util.debug(className, methodName, e.toString());
	}

	public static void debug(String className, String methodName, String msg)
	{
		if (WSTKConstants.WSTK_DEBUG)
		{
			System.out.println("[" + className + "] [" + methodName + "()] " + msg);
		}
	}



	public static String getDateTimeStamp()
	{
		return Util.getDateTimeStamp(new Date());
	}

	public static String getDateTimeStamp(Date date)
	{
		return "UTC-Timestamp=" + DateFormat.getDateTimeInstance().format(date);
	}

	/**
	 * Resolution order: as a URL; if that is malformed, as a file path; then the system class
	 * loader, tried only when the file is missing or access is denied; then the context class
	 * loader, first as a stream, then through its resource URL. A well-formed URL that cannot be
	 * opened throws instead of falling back.
	 */
	public static InputStream getInputStream(String sResourceName) throws IOException
	{
		final String sMethodName = "getInputStream";

		InputStream is = null;

		URL urlResource = null;

		try
		{
			urlResource = new URL(sResourceName);
			is = Util.getInputStream(urlResource);
		}
		catch (MalformedURLException mue)
		{
			boolean bTryClassLoader = false;
			try
			{
				is = new BufferedInputStream(new FileInputStream(sResourceName));
			}
			catch (FileNotFoundException fnfe)
			{
				bTryClassLoader = true;
			}
			catch (SecurityException se)
			{
				bTryClassLoader = true;
			}
			catch (Exception e)
			{
				// Other failures opening the file are printed and skip the system class loader,
				// leaving only the context class loader lookups.
				out(sClassName, sMethodName, e.toString());
			}

			if (bTryClassLoader)
			{
				is = ClassLoader.getSystemResourceAsStream(sResourceName);
			}
		}

		if (is == null)
		{
			is = Thread.currentThread().getContextClassLoader().getResourceAsStream(sResourceName);
		}

		if (is == null)
		{
			URL aURL = Thread.currentThread().getContextClassLoader().getResource(sResourceName);
			if (aURL != null)
			{
				is = Util.getInputStream(aURL);
			}
		}

		if (is == null)
		{
			// Reached only after every lookup has come back null.
			throw new FileNotFoundException("Could not locate resource file: " + sResourceName);
		}

		return is;
	}

	/**
	 * A ConnectException is replaced by one naming the URL; other IOExceptions propagate
	 * unchanged. The caller closes the returned stream.
	 */
	public static InputStream getInputStream(URL urlFile) throws IOException, ConnectException
	{
		InputStream is = null;
		try
		{
			is = new BufferedInputStream(urlFile.openStream());
		}
		catch (ConnectException e)
		{
			throw new ConnectException("Could not connect to URL: " + urlFile.toExternalForm() + ".");
		}

		return is;
	}

	public static String getLocalHostName()
	{
		String sLocalHostName;

		try
		{
			sLocalHostName = java.net.InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			// Falls back to the loopback address as a string, so callers always get a non-null
			// value.
			sLocalHostName = "127.0.0.1";
		}

		return sLocalHostName;
	}

	public static String formatURL(String urn)
	{
		return formatURL(WSTKConstants.SERVER_HOSTNAME, WSTKConstants.SERVER_PORT, urn);
	}

	public static String formatURL(String hostname, String port, String urn)
	{
		/*
		 * From here on our own conventions take over.  The complete URL looks as follows:
		 *
		 *	          size-indicator
		 *	                v
		 *	http://hostname:port/tkapp/x/y/z/resource
		 *	        	        ^ ^ ^
		 *	                    | | one or more levels
		 *	      Globally valid URL   Globally valid URN
		 *
		 */

		String formatURN = urn;

		// Make sure, a leading "/" is in the URL
		if (formatURN.startsWith("/") == false)
			formatURN = "/" + urn;

		// Kill any occurrences of the ETTK webapp name in the urn.
		formatURN = filterWebappName(formatURN);

		// Add the WebApp name to the URL
		formatURN = "/" + WSTKConstants.SERVER_WEBAPP_NAME + formatURN;

		// Create the URL

		return "http://" + hostname + ":" + port + formatURN;

	}

	// -- Somehow we ended up with URNs like "/actk/Axis.war".  This is ugly.
	//    Let's filter this out globally.

	private static String filterWebappName(String urn)
	{
		// Only the first path segment is checked. "/actk/Axis.war" becomes "/Axis.war", "/actk"
		// alone becomes the empty string, "/other/x" is returned unchanged. Relies on the leading
		// "/" that formatURL adds.
		int start = 0;
		int end = urn.indexOf("/", start + 1);
		if (end == -1)
			end = urn.length();
		String webapp = urn.substring(start + 1, end);
		if (webapp.equals("actk") || webapp.equals("wstk"))
			return urn.substring(end);
		return urn;
	}

	/**
	* Replaces all occurrences of a substring inside a String. The order in which
	* the substring per string occurrence is replaced is not defined.
	*
	* Example:
	* sText: The quick brown dog jumps over the brown fox jumps on the lazy dog
	* sFind: brown
	* sReplace: black
	*
	* Result: The quick black dog jumps over the black fox jumps on the lazy dog
	*
	* @param sText Text where searchstring occurrences should be replaced
	* @param sFind String to search for
	* @param sReplace String to replace sFind in sText
	* @return The new string
	*/
	public static String replaceString(String sText, String sFind, String sReplace)
	{
		int iPrevIndex = 0;
		final int iFindLen = sFind.length();
		final int iReplaceLen = sReplace.length();

		String sUpdatedText = sText;

		// Occurrences are replaced left to right, and each search resumes past the inserted text,
		// so a replacement containing sFind is not replaced again. Example: "ab ab" with "ab" to
		// "xyz" gives "xyz ab", then the search from index 3 finds 4, giving "xyz xyz".
		for (int iIndex = sUpdatedText.indexOf(sFind); iIndex < sUpdatedText.length() && iIndex != -1; iIndex = sUpdatedText.indexOf(sFind, iPrevIndex + iReplaceLen))
		{
			sUpdatedText = sUpdatedText.substring(0, iIndex) + sReplace + sUpdatedText.substring(iIndex + iFindLen);
			iPrevIndex = iIndex;
		}

		return sUpdatedText;
	}

	/**
	* Create a string array from a string where single tokens are separated by space chars.
	*
	* @param s Input string which should be converted to string array
	* @return a String array containing one element per token
	*/
	public static String[] toStringArray(String s)
	{
		return Util.toStringArray(s, " ");
	}

	/**
	* Create a string array from a string where single tokens are separated by delim chars.
	*
	* @param s Input string which should be converted to string array
	* @return a String array containing one element per token
	*/
	public static String[] toStringArray(String s, String sDelim)
	{
		int iCnt = 0;
		String[] sa = null;

		if (s != null)
		{
			// A null delimiter falls back to a space. StringTokenizer drops empty tokens, so "a
			// b" gives two elements, and a string of only delimiters gives an empty array, as a
			// null input does.
			final StringTokenizer st = new StringTokenizer(s, sDelim != null ? sDelim : " ");
			sa = new String[st.countTokens()];
			while (st.hasMoreTokens())
			{
				sa[iCnt++] = st.nextToken();
			}
		}
		else
			sa = new String[0];

		return sa;
	}




public static URL createURL(String urlString)
throws MalformedURLException, ClassNotFoundException,
  InstantiationException, IllegalAccessException
{
	URL url = null;

	if(urlString != null)
	{
		if (urlString.startsWith("https")) {
			String t1 = new String(urlString.substring(8));
			int slash = t1.indexOf('/') == -1 ? t1.length() : t1.indexOf('/');
			String host = new String(t1.substring(0, slash));
			String file = new String(t1.substring(slash));

			int index;
			int port = 443;
			if ((index = host.indexOf(':')) != -1) {
				port = Integer.parseInt(host.substring(index + 1));
				host = host.substring(0,index);
			}

			// we need to create a URL object that will be https, not http
			url = new URL("https", host, port, file,
			 (URLStreamHandler) Class.forName("com.ibm.net.ssl.internal.www.protocol.https.Handler").newInstance());

			} else {
				url = new URL(urlString);
			}

	}

	return url;

}

public static String createHttpsURL(String url) {

	String returnURL = null;

	if(url != null)
	{
		if (url.startsWith("https")) {
				String t1 = new String(url.substring(8));
				String prot = new String(url.substring(0, 8));


				int slash = t1.indexOf('/') == -1 ? t1.length() : t1.indexOf('/');
				String host = new String(t1.substring(0, slash));
				String file = new String(t1.substring(slash));

				// the port 443 is added only where the address names none
				returnURL =  prot + host + (host.indexOf(':') == -1 ? ":443" : "") + file;
		} else
		{
			returnURL = url;
		}

	}

	return returnURL;
}


	/**
	 * Compares two Strings using a wildcard syntax.
	 *
	 * @param base is the String the comparison takes place on
	 * @param cmpStr is the comparison pattern,
	 *	      for example: the base string is "Axis Test Client",
	 *	      along with cmpStr we get the following:
	 *	         cmpStr	     | return value
	 *		    "Axis*"	        true
	 *		    "*Client"	    true
	 *		    "Axis Test*"    true
	 *		    "* Client"      true
	 *		    "*Test*"        true
	 *	        "test*"         false
	 *
	 * The comparison string may be contain one of the following wildcard expressions:
	 *
	 * 	   Expression  Class  Description
	 *	-----------+-------+-------------------------------------------
	 *	      *     Meta    Represents an arbitrary number of
	 *	                    characters.
	 *
	 *	      ?     Meta    Represents a single character.
	 *
	 *	      \     Escape  When preceding "*" or "?" it means
	 *	                    to literally use the character.
	 *
	 *	  others    Literal Matches the character itself.
	 */
	public static boolean isLike(String base, String cmpStr)
	{
		int bi = 0;
		int ci = 0;
		boolean skip = false;
		char bChar, cChar, nextCChar;

		// Null on either side counts as the empty string, so isLike(null, "*") is true.
		if (base == null)
			base = "";
		if (cmpStr == null)
			cmpStr = "";

		for (;;)
		{
			/* As soon as either base or cmpStr has reached it's end, we loop
			 * only as long as the other one still has characters left. */
			bChar = (bi == base.length() ? '\0' : base.charAt(bi));
			cChar = (ci == cmpStr.length() ? '\0' : cmpStr.charAt(ci));
			// A backslash makes the next pattern character literal, "*" and "?" included; skip
			// stays set for that one comparison.
			if (cChar == '\\')
			{
				skip = true;
				ci++;
				cChar = (ci == cmpStr.length() ? '\0' : cmpStr.charAt(ci));
			}

			/* We hit an unadulterated instance of the
			 * metacharacter "*" within the comparison string. */

			if (skip == false && cChar == '*')
			{
				/* We skip additional "*"s for example:
				 *
				 * "abc*"               ->  true
				 * "abc**"              ->  true
				 * "abc***"             ->  true
				 */
				while (cChar == '*')
				{
					ci++;
					cChar = (ci == cmpStr.length() ? '\0' : cmpStr.charAt(ci));
				}
				// Tries each remaining base position as the point where the star stops, recursing
				// only where the next pattern character could match: "?", the same character, or
				// an escaped character equal to it. Example: "Axis Test Client" against "*Client"
				// first recurses at the "C" of "Client".
				while (bChar != '\0')
				{
					nextCChar = ci + 1 >= cmpStr.length() ? 0 : cmpStr.charAt(ci + 1);
					if ((cChar == '?' ||
							 (cChar == '\\' || bChar == cChar) &&
							 (cChar != '\\' || bChar == nextCChar)) &&
							isLike(base.substring(bi), cmpStr.substring(ci)))
					{
						return true;
					}

					bi++;
					bChar = (bi == base.length() ? '\0' : base.charAt(bi));

				}
				// Base is used up here; only a pattern that ends after the stars still matches.
				return cChar == 0;
			}

			/* The characters are not similar enough. */
			if (bChar != cChar)
			{
				/* Not even the metacharacter "?" can make the expressions
				 * similar enough. */
				if (cChar != '?' || skip)
				{
					// A mismatch is only forgiven by an unescaped "?".
					return false;
				}

				/* The base has ended, but there still is the
				 * metacharacter  "?" within the comparision string. */
				if (bChar == 0)
				{
					// "?" needs a character, so it cannot match past the end of base.
					return false;
				}
			}
			// The escape covers a single character only.
			skip = false;

			/* Both expressions have come to an end, both are the same length. */
			if (bChar == 0)
			{
				// A mismatch at the end of base has already returned, so both strings ended
				// together.
				return true;
			}

			bi++;
			ci++;
		}
	}

    /**
     * Get the MBean server object which belongs to or is used by this JVM.
     * Check WebSphere running here, in that case obtain the WAS MBean server.
     */
    public static MBeanServer getMBeanServer() {
        // Reflection keeps this class loadable where the WebSphere classes are absent. Under
        // WebSphere the server is reached through AdminServiceFactory, the AdminService and its
        // MBeanFactory in turn.
        MBeanServer mbs=null;
        d("getMBeanServer: entering method");
        // check WAS environment
        try {
            // check if within WebSphere
            Class asf = Class.forName("com.ibm.websphere.management.AdminServiceFactory");
            d("getMBeanServer: we're running under WAS");
            // obtain the WAS AdminService
            Method getWASAdminService=asf.getMethod("getAdminService");
            Object obj=getWASAdminService.invoke(null);
            // obtain the MBeanFactory from the AdminService
            Class as = obj.getClass();
            Method getWASMBeanFactory=as.getMethod("getMBeanFactory");
            obj=getWASMBeanFactory.invoke(obj);
            // obtain the MBeanServer from the MBeanFactory
            Class mbf = obj.getClass();
            Method getWASMBeanServer=mbf.getMethod("getMBeanServer");
            mbs=(MBeanServer)getWASMBeanServer.invoke(obj);
        } catch (ClassNotFoundException e) {
            // we're not in WAS, so switch to standard MBeanServer finding method
            d("getMBeanServer: we're NOT running under WAS");
            // Among existing servers the last one whose default domain equals DOMAIN wins; one is
            // created only when none matches, so later calls find and reuse it.
            ArrayList servers = MBeanServerFactory.findMBeanServer(null);
            for (int i=0; i<servers.size(); i++) {
                MBeanServer tmpMbs=(MBeanServer)servers.get(i);
                if (DOMAIN.equals(tmpMbs.getDefaultDomain())) {
                    mbs=tmpMbs;
                }
            }
            // no MBeanServer created till now -> create one
            if (mbs==null) {
                mbs=MBeanServerFactory.createMBeanServer(DOMAIN);
            }
            return mbs;
        } catch(Exception e) {
            // Any other failure, on the WebSphere path too, is printed and null is returned, since
            // mbs is assigned only at the last step.
            e.printStackTrace();
        }
        return mbs;
    }
    
    private static void d(String text) {
        if(DEBUG){
        System.out.println("Util:" + text);     
        }
}
	public static void main(String args[])
	{
	}

}
