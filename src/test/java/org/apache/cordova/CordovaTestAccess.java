package org.apache.cordova;

/** Reaches the launcher's protected web view from tests (same package as Cordova's class). */
public final class CordovaTestAccess {
    private CordovaTestAccess() {}
    public static CordovaWebView appView(CordovaActivity a) { return a.appView; }
}
