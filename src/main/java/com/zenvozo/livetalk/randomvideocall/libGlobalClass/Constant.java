/*
 * Holds the base address that request paths are appended to, and the request numbers passed to
 * WebAPIHelper.
 */
package com.zenvozo.livetalk.randomvideocall.libGlobalClass;

public class Constant {
    // the app's web server; the stand-in in stubs/ runs on this machine
    public static final String BasicUrl = "http://localhost:8089/";
    public static final int NEW_USER = 51;
    public static final int UPDATE_USER = 52;
    public static final int EDIT_USER = 53;
    public static final int UPDATE_SESSION = 50;
}
