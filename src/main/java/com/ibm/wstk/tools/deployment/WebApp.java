package com.ibm.wstk.tools.deployment;

/**
 * The type of the tools that configure and deploy the WSTK web application
 * on an application server (see ConfigGenerator).
 */
public interface WebApp {
}
