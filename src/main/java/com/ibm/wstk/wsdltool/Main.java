/*
 * Reads one WSDL document and writes it out as an implementation WSDL, a definition WSDL and, when
 * a schema file name is given, one schema file per extracted schema. main checks the option pairs
 * into the shared static argHT and passes them to sepWSDL, which parses and builds documents with
 * the static builder set up once in the static initializer. sepWSDL writes the implementation file
 * before it builds the definition document. It gathers each schema and its in-scope namespace
 * declarations while the types elements are still attached, detaches them, and writes the schema
 * files last with those declarations copied onto each schema root.
 */
package com.ibm.wstk.wsdltool;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Splits a WSDL document into an implementation WSDL, a definition WSDL
 * and, optionally, schema files.
 */
public class Main {
    /**
     * Shared by every parse and every new document; the static initializer below makes it
     * namespace-aware and non-validating.
     */
    static DocumentBuilderFactory factory = null;
    static DocumentBuilder         builder = null;
    /**
     * Holds whatever the static setup threw, so the class still loads and main can rethrow it on
     * its first line.
     */
    static Throwable               docException = null;
    /**
     * Keys are the accepted option names, preloaded with null values; processArgs replaces a null
     * with the option's argument, so a non-null value marks an option as already given, and
     * options never given reach sepWSDL as null.
     */
    static HashMap                 argHT = new HashMap(16);
    /**
     * The only option names processArgs accepts; any other name ends the program through usage.
     */
    static String                  argV[] = { "-split",
                                              "-impFN", "-defFN",
                                              "-defIL", "-defPF",
                                              "-defTNS", 
                                              "-xsdFN","-xsdIL"   };
    static{
        try{
            factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware( true );
            factory.setValidating( false );
            /* do not resolve external entities or DTDs */
            try{
                factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            }catch( ParserConfigurationException e ){
                /* parser does not know these features: keep its defaults */
            }
            // The builder is created after the features are set, so parses made with it carry
            // those settings.
            builder = factory.newDocumentBuilder();
            /* pre-load the argHT with valid options */
            for( int i = 0; i < argV.length; i++){
                // A null value here means the option has not been seen yet.
                argHT.put( argV[i], null );
            }
        }catch( Throwable t ){
            docException = t;
        }
    } /* static{} */ 

    static public void main( String [] args) throws Throwable{
        if( null != docException ){
            throw docException;
        }

        // usage exits with status 4, so an empty array never reaches the index below.
        if( args.length == 0 ) usage();
        // processArgs reads options in name/value pairs from index 0, so the source document must
        // come first as the value of "-split".
        if( !args[0].equals( "-split" ) ){
            System.out.println( "first argument must be \"-split\"" );
            usage();
        }
        Main m = new Main();
        Main.processArgs( args );
        // Options left out arrive as null; sepWSDL supplies defaults for the prefix, the target
        // namespace and the import location, and skips schema extraction when the schema file name
        // is null.
        m.sepWSDL( (String)argHT.get( "-split" ),
                   (String)argHT.get( "-impFN" ),
                   (String)argHT.get( "-defFN" ),
                   (String)argHT.get( "-defIL" ),
                   (String)argHT.get( "-defPF" ),
                   (String)argHT.get( "-defTNS" ),
                   (String)argHT.get( "-xsdFN" ),
                   (String)argHT.get( "-xsdIL" ) );
    } // main

    public void sepWSDL( String wsdlFname,
                         String implFname,
                         String defFname,
                         String defImpLoc, 
                         String defPF, 
                         String defTNS,
                         String xsdFname,
                         String xsdImpLoc )
    throws ParserConfigurationException, SAXException, IOException
    {
        String WSDL_NSURI = null;
        // DocumentBuilder.parse(String) treats the name as a URI, so this may be a URL as well as
        // a file path.
        Document srcDoc = readDocument( wsdlFname );

        Document impDoc  = newDocument();
        NodeList nl = null; /* for reuse.. */
        Element srcServ       = null;
        Element srcDef = null;
        Element defTypes = null;
        Attr    srcTNSattr = null;
        String  srcTNS = null;
        Hashtable NSmappings = null;
        
        /* If pref isn't set, assume "definitions" */
        if( null == defPF ) defPF = "definitions";

        // get the first defintions elem
        nl = srcDoc.getElementsByTagNameNS( "http://schemas.xmlsoap.org/wsdl/", "definitions" );
        // Exactly one definitions element in the WSDL 1.1 namespace must exist anywhere in the
        // document; zero or several stop the split.
        if( 0 == nl.getLength() ){
            throw new RuntimeException( "No WSDL definition elements found" );
        }
        if( 1 != nl.getLength() ){
            throw new RuntimeException( "Too many WSDL definition elements found"
                                        + nl.getLength() );
        }
            

        srcDef = (Element)nl.item( 0 );
        /* get the sources targetNamespace */
        srcTNSattr = srcDef.getAttributeNode( "targetNamespace" );
        // The source targetNamespace is kept to find, later, which prefixes on the definition root
        // must be remapped to defTNS.
        srcTNS = srcTNSattr.getValue();
        /* if the default targetNamespace is NULL, invent one */
        if( null == defTNS ) defTNS = appendSuffix( srcTNS, "definitions" );
        /* if the defImpLocation is NULL, invent one: */
        if( null == defImpLoc ) defImpLoc = "file://fdfdkjfd/fdkfd";
        // A shallow import copies the definitions element with its attributes and namespace
        // declarations but none of its children, so the implementation document starts empty
        // beneath its root.
        Element impDef = (Element)impDoc.importNode( srcDef, false );
        impDoc.appendChild( impDef );
        WSDL_NSURI = impDef.getNamespaceURI(); // to be used alot!!
        // New WSDL elements take the source's prefix for that namespace, e.g. "wsdl:import".
        String WSDL_PF = null == impDef.getPrefix() ? "" : impDef.getPrefix() + ":";
        
        /* now add an import section go def's targetNS */
        Element impImport = impDoc.createElementNS(WSDL_NSURI, WSDL_PF + "import" );
        impImport.setAttribute( "namespace", defTNS );
        impImport.setAttribute( "location", defImpLoc );
        impDef.appendChild( impImport );

        /* make the impPrefix: */
        impDef.setAttribute( "xmlns:"+defPF, defTNS );
        
        
        /* import Services from src */
        nl = srcDoc.getElementsByTagNameNS( WSDL_NSURI, "service" );
        // getElementsByTagNameNS returns descendants at any depth, so the parent check keeps only
        // services that are direct children of the source definitions element.
        for( int i = 0; i < nl.getLength(); i++ ){
            srcServ = (Element)nl.item( i );
            Node pn = srcServ.getParentNode();
            if( pn == srcDef ){
                // importNode copies the service with all its ports into impDoc; the source
                // document is left untouched.
                Node impServ = impDoc.importNode( srcServ, true ); // deep import
                impDef.appendChild( impServ ); 
            }
        }
        
        /* fix the bindings in the ports */
        /* for each port in this doc.. */
        nl = impDoc.getElementsByTagNameNS( WSDL_NSURI, "port" );
        // Ports are looked up in impDoc, so only ports inside the copied services are rewritten.
        for( int i = 0; i < nl.getLength(); i++ ){
            Attr bindingAttr = null;
            String bind = null;
            Element impPort = (Element)nl.item( i );
            bindingAttr = impPort.getAttributeNode( "binding" );
            if( null != bindingAttr ){
                bind = bindingAttr.getValue();
                if( null != bind ){
                    if( bind.length() != 0 ){
                        // The binding's prefix is replaced by defPF so it resolves against the
                        // definition namespace declared above; with the default prefix,
                        // "tns:FooBinding" and "FooBinding" both become "definitions:FooBinding".
                        String lp = getLocalPart( bind );
                        if( null != lp ){
                            impPort.setAttribute( "binding",defPF+":"+lp );
                        }
                    }
                }
            }
            
        }
        /* write a file */
        writeDocument( impDoc, new OutputStreamWriter( new FileOutputStream( implFname ), "UTF-8" ) );


        /* update defPF: know to the defDoc, and remove the extra services */
        Document defDoc = newDocument();
        // The whole source root is deep-copied, services included; the loop below then drops the
        // top-level services that went to the implementation file.
        Element defDef = (Element)defDoc.importNode( srcDoc.getDocumentElement(),
                                                     true ); // def is alwayas the root!!
        
        defDoc.appendChild( defDef );
            
        nl = defDoc.getElementsByTagNameNS( WSDL_NSURI, "service" );
        for( int i = 0; i < nl.getLength(); i++ ){
            Element defServ = (Element)nl.item( i );
            Node pn = defServ.getParentNode();
            if( pn == defDef ){
                defDef.removeChild( defServ );
                i--; /* the node list is live: the next service moved into slot i */
            }
        }

        /* now pull off the types and make schema IMPORT elements */
        LinkedList schemas = new LinkedList();
        // Without a schema file name the types elements stay in the definition document and no
        // schema files are written.
        if( null != xsdFname ){
            // Skips leading child elements whose local name is "types"; schema imports go
            // before the first other element, or are appended if every child element is a types
            // element.
            Element insertBefore = getFirstChildElement( defDef );
            String tagName = null;
            if( insertBefore != null  ){
                // Example: children types, types, message, portType leave insertBefore on message;
                // children only of types leave it null.
                do{
                    tagName = insertBefore.getLocalName();
                    if( tagName.equals( "types" ) )
                    {
                        insertBefore = getNextSiblingElement( insertBefore );
                    }
                }while( insertBefore != null && tagName.equals( "types" ) );
            }
            
            // Only types elements directly under the definitions root are processed; each is
            // removed once its schemas are collected.
            nl = defDoc.getElementsByTagNameNS( WSDL_NSURI, "types" );
            for( int i = 0; i < nl.getLength(); i++ ){
                defTypes = (Element)nl.item( i );
                Node pn = defTypes.getParentNode();
                if( pn == defDef ){
                    Node cn = null;
                    NodeList nlt = defTypes.getChildNodes();
                    for( int j = 0; j < nlt.getLength(); j++  ){
                        /* loop through the poss. schema's */
                        cn = nlt.item( j );
                        String TNS = null;
                        if (cn instanceof Element){
                            Element ce = (Element)cn;
                            String name = ce.getTagName();
                            name = getLocalPart( name );
                            // A schema is recognised by the local part of its tag name alone,
                            // whatever namespace its prefix is bound to.
                            if( null != name && name.equals( "schema" ) ){
                                Attr attrTNS = ce.getAttributeNode( "targetNamespace" );
                                if( attrTNS != null ){
                                    TNS = attrTNS.getValue();
                                    // A schema without a non-empty targetNamespace gets no import
                                    // and no file, yet it still disappears when its types element
                                    // is removed below.
                                    if( null == TNS || 0 == TNS.length() ){
                                        continue;
                                    }
                                }else continue; /* no targetNamspace found for schema */

                                Element schemaImport =
                                    defDoc.createElementNS( WSDL_NSURI, WSDL_PF + "import" );
                                schemaImport.setAttribute( "namespace", TNS );
                                String locationName = xsdImpLoc;
                                if( 0 != schemas.size() ){
                                    locationName = multiTargetName( xsdImpLoc,
                                                                    schemas.size() + 1 );
                                }
                                schemaImport.setAttribute( "location", locationName );
                                // Every import goes before the same element, so the imports keep
                                // the order of their schemas.
                                if( insertBefore != null )
                                    defDef.insertBefore( schemaImport, insertBefore );
                                else
                                    defDef.appendChild( schemaImport );
                                // Namespace declarations are gathered here, while the types
                                // element is still attached under defDef, so the walk up the
                                // ancestors reaches the definitions element; once the types
                                // element is removed below, those declarations would no longer be
                                // found.
                                NSmappings = getNSMapings( ce );
                                // The Pair keeps the schema element from defDoc itself, which is
                                // copied into its own document only when written below.
                                schemas.add( new Pair( ce, NSmappings ) );
                            }
                        }// if (cn instanceof Element)
                    }
                    // Removing the types element also drops any children that were not extracted
                    // as schemas.
                    defDef.removeChild( defTypes );
                    i--; /* the node list is live: the next types element moved into slot i */
                }
            }// for( i = 0; 
        } // if( null != xsdFname )
        
        /* set the targetNS */
        defDef.setAttribute( "targetNamespace", defTNS );

        /* remap every prefix bound to the source targetNS onto defTNS */
        NamedNodeMap attrNodeMap = defDef.getAttributes();
        Attr attr = null;
        int i = 0;
        LinkedList mns = new LinkedList();
        // Only "xmlns:" declarations on the root itself whose value equals the source
        // targetNamespace exactly are matched; e.g. xmlns:tns="urn:svc" becomes xmlns:tns set to
        // defTNS.
        for( i = 0; i < attrNodeMap.getLength(); i++ )
        {
            attr = (Attr)attrNodeMap.item( i );
            String attrName = attr.getName();
            if( attrName.startsWith( "xmlns:" ) )
            {
                String attrValue = attr.getValue();
                if( null != attrValue )
                {
                    if( attrValue.equals( srcTNS ) )
                    {
                        mns.add( attr );
                    }
                }
            }
        }
        // Matches are collected first and rewritten afterwards, so the attribute map is not
        // changed while it is being walked.
        ListIterator li = mns.listIterator( 0 );
        while( li.hasNext() )
        {
            attr = (Attr)li.next();
            defDef.setAttribute( attr.getName(), defTNS );
        }
        
        // write it out
        writeDocument( defDoc, new OutputStreamWriter( new FileOutputStream( defFname ), "UTF-8" ) );
        
        // Counts schema files from 1, in the same order as the import locations were numbered.
        int count = 1;
        for( ListIterator li1 = schemas.listIterator( 0 ); li1.hasNext(); )
        {
            Pair p = (Pair)li1.next();
            Element schema = (Element)p.first;
            Document xsdDoc = newDocument();
            // The deep import gives each schema its own document, detached from the definition
            // document.
            schema = (Element)xsdDoc.importNode( schema, true );
            NSmappings = (Hashtable)p.second;

            Set ns = NSmappings.entrySet();
            Iterator nsi = ns.iterator();
            // Each gathered "xmlns:prefix" declaration is set on the schema root, so prefixes
            // declared on the removed ancestors still resolve in the standalone file.
            while( nsi.hasNext() )
            {
                Map.Entry es = (Map.Entry)nsi.next();
                schema.setAttribute( (String)es.getKey(),(String)es.getValue() );
            }
            xsdDoc.appendChild( schema );
            String fname = xsdFname;
            // As with the import locations, the first schema is written to xsdFname as given and
            // the nth one (n >= 2) is numbered, e.g. "s.xsd", "s2.xsd".
            if( 1 != count )
                fname = multiTargetName( xsdFname, count );
            writeDocument( xsdDoc, new OutputStreamWriter( new FileOutputStream( fname ), "UTF-8" ) );
            count++;
        }
    } // sepWSDL

    /**
     * Returns the text before the first colon, or null when there is none or n is null;
     * "xsd:string" gives "xsd".
     */
    private String getNSprefix( String n ){
        if( n == null ) return null;
        int index = -1;
        String ret = null;
        if( -1 == (index = n.indexOf( ':' )) ) return null;
        ret = n.substring( 0, index );
        return ret;
    }

    /**
     * Returns the text after the first colon, or n itself when it has no colon; "tns:Foo" and
     * "Foo" both give "Foo".
     */
    private String getLocalPart( String n ){
        if( n == null ) return null;
        int index = -1;
        String ret = null;
        if( -1 == (index = n.indexOf( ':' )) ) return n;
        ret = n.substring( index + 1 );
        return ret;
    }


    // return the hash of "xmlns:prefix" -> namespace URI pairs in scope.
    private Hashtable getNSMapings( Node n ){
        Hashtable ret = new Hashtable();
        getNSMapings( n, ret );
        return ret;
    }
    
    /**
     * Recurses to the outermost element ancestor first and adds this node's declarations last, so
     * a nearer declaration of the same prefix overwrites an outer one in ret.
     */
    private Hashtable getNSMapings( Node n, Hashtable ret ){
        Node parent = n.getParentNode();
        // The recursion stops at the Document node, which is not an Element.
        if( null != parent && parent instanceof Element ){
            getNSMapings( parent, ret );
        }
        for( ; n != null && !(n instanceof Element); n=n.getNextSibling() );
        if( null != n ){
            NamedNodeMap attrNodeMap = n.getAttributes();
            Attr attr = null;
            int i = 0;
            for( i = 0; i < attrNodeMap.getLength(); i++ )
            {
                attr = (Attr)attrNodeMap.item( i );
                String attrName = attr.getName();
                // Only prefixed declarations are gathered; a default "xmlns" declaration is not
                // copied.
                if( attrName.startsWith( "xmlns:" ) )
                {
                    String attrValue = attr.getValue();
                    if( null != attrValue ){
                        ret.put( attrName, attrValue );
                    }
                }
            }
            return ret;
        }
        return ret;
    }


    /* helpers: */
    
    private static Document readDocument( Object inputSource )
    throws ParserConfigurationException, SAXException, IOException
    {
        Document doc;
        // The Object parameter is cast to String, so any other argument type fails here.
        doc = builder.parse( (String)inputSource );
        return doc;
    } // readDocument

    private static Document newDocument()
    throws ParserConfigurationException, SAXException, IOException
    {
        Document doc;
        doc = builder.newDocument();
        return doc;
    } // newDocument


    private static void writeDocument( Document doc, Writer writer )
    throws IOException
    {
        XMLSerializer xs = null;
        // Output is indented and declared as UTF-8; the writer is closed when it is written.
        xs = new XMLSerializer( writer, new OutputFormat( "xml", "UTF-8", true ) );
        try {
            xs.serialize( doc );
        } finally {
            writer.close();
        }
    }

    /**
     * Untyped holder; sepWSDL stores a schema Element as first and its Hashtable of namespace
     * declarations as second.
     */
    static class Pair {
        Object first;
        Object second;

        Pair( Object first, Object second ){
            this.first = first;
            this.second = second;
        }
    } // Pair

    private static String appendSuffix( String src, String suffix )
    {
        // Adds one "/" only when the source does not already end with one before appending the
        // suffix.
        if( ! src.endsWith( "/" ) ) src = src += '/';
        return src+suffix;
    }
    

    /**
     * Skips text, comment and other non-element children; returns null when the parent has no
     * child element.
     */
    private static Element getFirstChildElement( Element parent )
    {
        Node ret = null;
        for( ret = parent.getFirstChild();
             ret != null && !(ret instanceof Element);
             ret = ret.getNextSibling() );
        return (Element)ret;
    }             

    /**
     * Like getFirstChildElement, but starts from the node after the given sibling; null when no
     * later element exists.
     */
    private static Element getNextSiblingElement( Element sibling )
    {
        Node ret = null;
        for( ret = sibling.getNextSibling();
             ret != null && !(ret instanceof Element);
             ret = ret.getNextSibling() );
        return (Element)ret;
    }

    /**
     * Puts the number before the extension of the last path segment, or at its end when that
     * segment has no dot; a trailing "/" or "\" is removed and added back afterwards.
     */
    private static String multiTargetName( String main, int next )
    {
        String ret = null;
        String ending = "";
        
        if( main.endsWith( "/" ) )
        {
            ending = "/";
            main = main.substring( 0, main.length() - 1 );
        }
        else if( main.endsWith( "\\" ) )
        {
            ending = "\\";
            main = main.substring( 0, main.length() - 1 );
        }

        int slash  = main.lastIndexOf( '/' );
        int bslash = main.lastIndexOf( '\\' );
        int dot = main.lastIndexOf( '.' );
        if( bslash > slash ) slash = bslash;

        // A dot before the last separator belongs to a directory, so it is ignored; e.g.
        // "v1.0/schema" with 2 gives "v1.0/schema2", while "a.b.xsd" with 3 gives "a.b3.xsd" and
        // "out/" with 2 gives "out2/".
        if( slash > dot ) dot = -1;

        if( dot != -1 )
            ret = main.substring( 0, dot ) + next + main.substring( dot );
        else
            ret = main + next;
        ret += ending;
        return ret;
    }



    /**
     * Prints the option summary and ends the process with status 4; callers rely on it never
     * returning.
     */
    static void usage(){
        System.out.println( "" );
        System.out.println( "useage:  wsdltool -split <sourceWSDL> -impFN <impfname>"
                            + " -defFN <deffname> -defIL <imploc> -defPF <defprefix>"
                            + " -defTNS <deftargNS> -xsdFN <xsdfname> -xsdIL <xsdIMPloc>" );
        System.out.println( "" );
        System.out.println( "where: " );
        System.out.println( " sourceWSDL:\tFile or URL of source wsdl. Required." );
        System.out.println( " impfname:\tThe file name of the implementation WSDL. Required" );
        System.out.println( " deffname:\tThe file name of defintion WSDL. Required" );
        System.out.println( " imploc:\tThe URL for the import location of the def. WSDL.Required" );
        System.out.println( " defprefix:\tThe namespace prefix used for the definition WSDL. Required." );
        System.out.println( " deftargNS:\tThe target namespace given to the defintion WSDL. Required." );
        System.out.println( " xsdfname:\tThe filename for the schema. Optional." );
        System.out.println( " xsdIMPloc:\tThe URL location for schema. Required if -xsdFN is present." );


        System.exit( 4 );
    } // usage

    static void processArgs( String [] args ){
        String current = null;
        // Walks the arguments as name/value pairs; e.g. "-split a.wsdl -impFN i.wsdl" maps
        // "-split" to "a.wsdl" and "-impFN" to "i.wsdl".
        for( int i = 0; i < args.length; i+=2 ){
            if( !argHT.containsKey( args[i] ) ){
                // unknown arguement
                System.out.println( "Unknow option "
                                    + "\"" + args[i] + "\"" );
                usage();
            }
            // A non-null value means this name was already given earlier in the array.
            current = (String)argHT.get( args[i] );
            if( current != null ){
                System.out.println( "Option " + "\"" + args[i] + "\"" + " listed twice!" );
                usage();
            }
            // An odd argument count leaves the last name without a value, which ends the program
            // here.
            if( i +1 >= args.length ){
                System.out.println( "Option \"" + args[i] + "\" has no argument!" );
                usage();
            }
            // The value is not checked, so a value that looks like an option name is stored as the
            // argument.
            argHT.put( args[i], args[i+1] );
        }
    } // processArgs
    
}
