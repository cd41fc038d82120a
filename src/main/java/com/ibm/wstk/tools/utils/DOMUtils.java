/*
 * Walks DOM element trees while tracking which namespace URI each xmlns prefix maps to at the
 * current element. NSTracker keeps a list of prefix maps, one per level from the topmost element
 * ancestor down to the current element. Each map is a copy of the one above it with that element's
 * own xmlns declarations applied, and every move pops or pushes maps so the last entry matches the
 * current element. getNSMapping builds the same kind of map in one recursive pass without a
 * tracker. The static helpers find element children and siblings while skipping non-element nodes,
 * and they join or split namespace-qualified names at the last colon.
 */
package com.ibm.wstk.tools.utils;

import java.util.HashMap;
import java.util.LinkedList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A set of static utility functions that aid in dealing with the DOM API
 */
public class DOMUtils {
    public static final class Constants {
        public static final String XML_NS_DIVIDER = ":";
        public static final String XML_NS_PREFIX = "xmlns";
    }

	public static class NSTracker {
		/**
		 * The last map holds the scope of ce, and entries before it belong to its ancestors in
		 * order.
		 */
		protected LinkedList hier = new LinkedList();
		protected Element ce = null;
		public String getAttribute(String  attrName) {
		  	return DOMUtils.getAttribute(getCurrentElement(),attrName);
		  }

		/**
		 * Leaves hier empty and ce null; firstChildNST fills both in before the tracker is used.
		 */
		protected NSTracker() {
		}

		public NSTracker(Element te) {
			ce = te;
			buildHierarchy(te);
		}

		/**
		 * A null or blank prefix looks up the default namespace, stored under the key xmlns, and
		 * an undeclared prefix yields null; for example, with xmlns:soap="urn:x" in scope,
		 * resolveNSPrefix(" soap ") returns "urn:x".
		 */
		public String resolveNSPrefix(String prefix) {
			if (prefix == null || prefix.trim().length() == 0)
 				prefix = Constants.XML_NS_PREFIX;
		  	return (String)( ((HashMap)hier.getLast()).get(prefix.trim().intern()) );
		  }
		

		public Element getCurrentElement() {
			return ce;
		}

		public Element parentElement() {
			Element pe = DOMUtils.parentElementOf(ce);
			if (null != pe) {
				hier.removeLast();
				ce = pe;
			}
			return pe;
		}
	
		/**
		 * The new tracker starts with only the current scope map, shared by reference rather than
		 * rebuilt, and then steps to the first child; this tracker is left where it was, and null
		 * comes back when there is no element child.
		 */
		public NSTracker firstChildNST() {
			NSTracker result = null;
			Element child = DOMUtils.firstChildElementOf(ce);
			if (null != child) {
				result = new NSTracker();
				result.ce = ce;
				result.hier = new LinkedList();
				result.hier.addLast(hier.getLast());
				result.firstChildElement();
			}
			return result;
		}
	
		public Element firstChildElement() {
			Node fcn = ce.getFirstChild();
		
			while (fcn != null && fcn.getNodeType() != Node.ELEMENT_NODE) {
				fcn = fcn.getNextSibling();
			}
			Element fc = null;
			if (null != fcn && fcn.getNodeType() == Node.ELEMENT_NODE)
				fc = (Element)fcn;
		
			if (null != fc) {
				HashMap cm = updateHierarchy(fc,(HashMap)hier.getLast());
				hier.addLast(cm);
				ce = fc;
			}
			return fc;
		}

		public Element nextSiblingElement() {
			return Siblings(true);
		}
	
	
		public Element previousSiblingElement() {
			return Siblings(false);
		}

		/**
		 * parentElement first pops the current map, so the sibling's scope is built from the
		 * parent's map; without that pop, declarations made on the old element would carry over to
		 * its sibling.
		 */
		protected Element Siblings(boolean next) { 
			Element nse = DOMUtils.SiblingElementOf(ce,next);
			if (null != nse) {
				parentElement();
				HashMap cm = updateHierarchy(nse,(HashMap)hier.getLast());
				hier.addLast(cm);
				ce = nse;
			} 
			return nse;
		}


	
		/**
		 * Recursion reaches the topmost element ancestor before appending anything, so maps are
		 * added root first and each one extends the map before it.
		 */
		protected void buildHierarchy(Element te) {
			Node pn = te.getParentNode();
			Element pe = null;
			if (null != pn && pn.getNodeType() == Node.ELEMENT_NODE)
				pe = (Element)pn;
								
			if (pe != null) {
				buildHierarchy(pe);
			} 
			HashMap lm = hier.size() == 0 ? new HashMap() : (HashMap) hier.getLast();
			lm = updateHierarchy(te,lm);
			hier.addLast(lm);                
		}
	
		/**
		 * Returns a new map, so earlier hierarchy entries are never changed; a declared prefix is
		 * first removed and then put back only when its value is non-empty.
		 */
		protected HashMap updateHierarchy(Element te, HashMap current) {
			HashMap result = null;
			if (null == current) {
				result = new HashMap(4);
			} else {
				result = new HashMap(current);
			}
			NamedNodeMap nm = te.getAttributes();
			for (int noAttributes  = nm.getLength(); noAttributes > 0; --noAttributes) {
				Attr attr = (Attr)nm.item(noAttributes-1);
				if (null == attr)
					continue;
				String attrName = attr.getName();
				if (null == attrName)
					continue;
				if (attrName.equals(Constants.XML_NS_PREFIX) || attrName.startsWith(Constants.XML_NS_PREFIX + Constants.XML_NS_DIVIDER)) {
					String attrValue = attr.getValue();
					attrValue = attrValue.trim();
					if (null != attrValue)
						attrValue = attrValue.trim().intern();
					// A bare xmlns attribute is stored under the key xmlns, and xmlns:p under p.
					String attrKey = attrName.equals(Constants.XML_NS_PREFIX) ? Constants.XML_NS_PREFIX: attrName.substring(Constants.XML_NS_PREFIX.length() + 1);
					attrKey = attrKey.trim().intern();
					result.remove(attrKey);
					// An empty value undeclares the prefix: if the parent map holds p=urn:a and
					// the child has xmlns:p="", then p is absent from the child's map.
					if (null == attrValue || attrValue.length() == 0)
						continue;
					result.put(attrKey,attrValue);
				}
			}
			return result;
		}
	}
	

    ///////////////////////////////////////////////////////////////////////////////
    /// A set of functions for manipulating the name space mapping context of an element
    //
    //
    
    /**
       Collects the namespace prefix mappings in scope for the element,
       including those declared on its ancestors.
     */
	public static final HashMap getNSMapping(Element te) {
		HashMap result = null;
		Node pn = te.getParentNode();
		Element pe = null;
		if (null != pn && pn.getNodeType() == Node.ELEMENT_NODE)
			pe = (Element)pn;
		if (pe != null) {
			result = getNSMapping(pe);
		} else {
			result = new HashMap(4);
		}
		NamedNodeMap nm = te.getAttributes();
		for (int noAttributes  = nm.getLength(); noAttributes > 0; --noAttributes) {
			Attr attr = (Attr)nm.item(noAttributes-1);
			if (null == attr)
				continue;
			String attrName = attr.getName();
			if (null == attrName)
				continue;
			if (attrName.equals(Constants.XML_NS_PREFIX) || attrName.startsWith(Constants.XML_NS_PREFIX + Constants.XML_NS_DIVIDER)) {
				String attrValue = attr.getValue();
				attrValue = attrValue.trim();
				String attrKey = attrName.equals(Constants.XML_NS_PREFIX) ? Constants.XML_NS_PREFIX: attrName.substring(Constants.XML_NS_PREFIX.length() + 1);
				// An empty value removes the key only when it is already mapped; for example,
				// xmlns:q="" with no q above stores q as an empty string.
				if (attrValue.length() == 0 && result.containsKey(attrKey))
					result.remove(attrKey);
				else
					result.put(attrKey,attrValue);
			}
		}
		return result;
	}
    
	/**
	 * Element.getAttribute gives an empty string for a missing attribute, so both missing and
	 * blank values come back as null.
	 */
	public static String getAttribute(Element e, String attrName) {
		  String result = e.getAttribute(attrName);
		  if (null != result) { 
			  result = result.trim();
			  if (result.length() == 0)
			  		result = null;
			  else {
			  	result = result.intern();
			  }
		  }
		  return result;
	  }
	  

	public static Element parentElementOf(Node ce) {
	  		Node pn = ce.getParentNode();
	  		while (pn !=null && pn.getNodeType() != Node.ELEMENT_NODE) {
	  			pn = pn.getNextSibling();
	  		}
	  		if (null != pn && pn.getNodeType() != Node.ELEMENT_NODE)
	  			pn = null;
	  		return (Element)pn;
	  	}


	public static Element firstChildElementOf(Element nse) {
		Node fcn = nse.getFirstChild();
	
		while (fcn != null && fcn.getNodeType() != Node.ELEMENT_NODE) {
			fcn = fcn.getNextSibling();
		}
		return (Element)fcn;
	}

	protected static Element SiblingElementOf(Element nse,boolean next) {
		Node nse1 = next ? nse.getNextSibling() : nse.getPreviousSibling();
		while (nse1 != null && nse1.getNodeType() != Node.ELEMENT_NODE)
			nse1 = next ? nse1.getNextSibling() : nse1.getPreviousSibling();

		return (Element)nse1;
	}


	public static Element nextSiblingElementOf(Element nse) {
				return SiblingElementOf(nse,true);
	}
	

	public static Element previousSiblingElementOf(Element nse) {
				return SiblingElementOf(nse,false);
	}

	/**
	 * Splits at the last colon: "urn:x:Body" gives "urn:x", and a name without a colon gives null.
	 */
	public static String getNameSpace(String uri) {
	  	uri = uri.trim();
	  	int sep = uri.lastIndexOf(':');
		if (sep == -1)
			  	return null;
		return uri.substring(0,sep).intern();
	  }

	   
	/**
	 * "urn:x:Body" gives "Body", and a name with no colon comes back trimmed and interned.
	 */
	public static String getLocalPart(String uri) {
	  	uri = uri.trim();
	  	int sep = uri.lastIndexOf(':');
		if (sep == -1)
		  	return uri.intern();
		return uri.substring(sep+1).intern();
	  }
	

	public static String getLocalPart(Element ne) {
	  	// getLocalName is null for elements created without namespace support, and trim on null
	  	// then throws.
	  	return getLocalPart(ne.getLocalName());
	  }
	  
	  /**
	   * Builds the form that getNameSpace and getLocalPart split: ("urn:x", "soap:Body") gives
	   * "urn:x:Body", and a null or blank URI gives just "Body".
	   */
	  public static String tagNameNS(String namespaceURI,String localpart) {
		 if (namespaceURI == null)
		    namespaceURI = "";
		 else {
			namespaceURI = namespaceURI.trim();
		}
		if (namespaceURI.length() > 0)
		   namespaceURI = namespaceURI + ":";
		return namespaceURI + getLocalPart(localpart);
	   }
	  
	   
	public static String tagNameNS(Element ne)  {
	  	return tagNameNS(ne.getNamespaceURI(),ne.getTagName());
	  }
	  
}
