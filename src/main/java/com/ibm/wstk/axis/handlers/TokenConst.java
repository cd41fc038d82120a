/*
 * Defines two string constants naming properties for a token's username and password.
 */
package com.ibm.wstk.axis.handlers;

public class TokenConst {
    public static final String PROP_USERNAME = "com.ibm.wstk.axis.handlers.token.username";
    public static final String PROP_PASSWORD = "com.ibm.wstk.axis.handlers.token.password";
}
