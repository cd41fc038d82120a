/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ibm.wstk.tools.deployment;

class PropertiesFileChanger$1 {}
