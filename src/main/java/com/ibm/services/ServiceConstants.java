/*
 * Shared constants for the services: status texts, numeric profile and identity codes, service
 * names, property keys and schema namespaces. ServiceProperties implements this interface, loads
 * the file named by PROP_FILENAME and builds its lookup keys from the PROP_ names.
 */
package com.ibm.services;

/**
 * Various constants used by the services
 * such as status values.
 */
public interface ServiceConstants {

    /**
     * Service status values
     */
    public static final String SUCCESS               = "Success";
    /**
     * Each holds the same text as its STATUS_ twin further down, so a status compared with equals
     * matches either constant.
     */
    public static final String INFORMATION           = "Information";
    public static final String WARNING               = "Warning";
    public static final String ERROR                 = "Error";

    /**
     * Profile status values
     */
    public static final int    PROFILE_VALID         = 1;
    public static final int    PROFILE_NOT_VALID     = 2;
    public static final int    PROFILE_NOT_FOUND     = 3;
    /**
     * Set apart at 100, so a code from 4 to 99 matches none of these constants.
     */
    public static final int    PROFILE_CHECK_ERROR   = 100;

    /**
     * Identity status values
     */
    public static final int    IDENTITY_VALID         = 1;
    /**
     * These share their numbers with the profile codes, so an int alone does not show which check
     * produced it.
     */
    public static final int    IDENTITY_NOT_VALID     = 2;
    public static final int    IDENTITY_NOT_FOUND     = 3;
    public static final int    IDENTITY_CHECK_ERROR   = 100;

    /**
     * Service status values.
     */
    public static final String STATUS_SUCCESS         = "Success";
    public static final String STATUS_INFORMATION     = "Information";
    public static final String STATUS_WARNING         = "Warning";
    public static final String STATUS_ERROR           = "Error";

    /**
     * Validity status values.
     */
    public static final String STATUS_VALID           = "Valid";
    /**
     * These are text values with no number attached, so matching them against the int codes above
     * needs a separate mapping.
     */
    public static final String STATUS_NOT_VALID       = "NotValid";
    public static final String STATUS_NOT_FOUND       = "NotFound";
    public static final String STATUS_CHECK_ERROR     = "CheckError";

    /**
     * Create and delete status values.
     */
    public static final String STATUS_CREATED         = "Created";
    /**
     * Only created and deleted have text values here; no numeric counterparts are defined.
     */
    public static final String STATUS_DELETED         = "Deleted";

    /**
     * Service names.
     */
    public static final String PROFILE                = "profile";
    /**
     * ServiceProperties.getService(name) uses these as key prefixes, so passing PROFILE reads
     * "profile.wsdlURL", "profile.namespace", "profile.serviceName" and "profile.portName".
     */
    public static final String IDENTITY               = "identity";
    public static final String CONTRACT               = "contract";
    public static final String METERING               = "metering";
    public static final String ACCOUNTING             = "accounting";
    public static final String NOTIFICATION           = "notification";
    public static final String DATA                   = "data";
    public static final String PAYMENT                = "payment";
    public static final String EVENTVIEWER            = "eventviewer";

    /**
     * These serve as key prefixes in the same way as the names above.
     */
    public static final String STOCKQUOTE             = "stockquote";
    public static final String ADDRESSBOOK            = "addressbook";
    public static final String NASDAQQUOTES           = "nasdaqquotes";


    /**
     * Property file name and keys
     */
    public static final String PROP_FILENAME          = "services.properties";
    /**
     * getService() with no name reads these four keys unprefixed. A missing key comes back from
     * Properties as null and is passed unchanged into the WSDLService constructor.
     */
    public static final String PROP_WSDL_URL          = "wsdlURL";
    public static final String PROP_NAMESPACE         = "namespace";
    public static final String PROP_SERVICE_NAME      = "serviceName";
    public static final String PROP_PORT_NAME         = "portName";
    public static final String PROP_DEPLOY_FILENAME   = "deploy.filename";
    public static final String PROP_DEPLOY_URL        = "deploy.url";
    public static final String PROP_PROVIDER          = "provider";
    public static final String PROP_UDDI              = "uddi";
    /**
     * These dotted keys are read with getProperty like any other key; nothing here checks that the
     * name and value pairs are both present.
     */
    public static final String PROP_UDDI_CATEGORY_NAICS_KEYNAME   = "uddi.category.naics.keyName";
    public static final String PROP_UDDI_CATEGORY_NAICS_KEYVALUE  = "uddi.category.naics.keyValue";
    public static final String PROP_UDDI_CATEGORY_UNSPSC7_KEYNAME = "uddi.category.unspsc7.keyName";
    public static final String PROP_UDDI_CATEGORY_UNSPSC7_KEYVALUE= "uddi.category.unspsc7.keyValue";
    public static final String PROP_UDDI_BUSINESS_NAME            = "uddi.business.name";

    /**
     * Service XML schema types
     */
    public final static String NS_PROFILE_TYPE = "http://tempuri.org/xsd/2002/04/Profile/";
    /**
     * Namespace strings for each service's schema types, which can serve as the namespace part of
     * a QName given to registerTypeMapping.
     */
    public final static String NS_IDENTITY_TYPE = "http://tempuri.org/xsd/2001/12/Identity/";
    public final static String NS_CONTRACT_TYPE = "http://tempuri.org/xsd/2001/12/Contract/";
    public final static String NS_METERING_TYPE = "http://tempuri.org/xsd/2001/12/MeteringService-types/";
    public final static String NS_ACCOUNTING_TYPE = "http://tempuri.org/xsd/2001/12/Accounting/";
    public final static String NS_NOTIFICATION_TYPE = "http://tempuri.org/xsd/2001/12/Notification/";
    public final static String NS_DATA_TYPE = "http://tempuri.org/xsd/2001/12/Data/";
    public final static String NS_PAYMENT_TYPE = "http://tempuri.org/xsd/2001/12/Payment/";

}
