package com.ibm.wstk.util;

/**
 * Access to the operating system's environment variables.
 */
public final class SystemEnvironment
    {
    /**
     * @return the value of the environment variable, or null when it is not set
     */
    public static String getValue(String name)
        {
        return System.getenv(name);
        }
    }
