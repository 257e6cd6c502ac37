/*
 * Two compile-time boolean switches, DEBUG and FILE_LOGGING, both false.
 */
package com.dortebex.app;

public class Flags {
    
    public static final boolean DEBUG = false;
    
    public static final boolean FILE_LOGGING = false;
}
