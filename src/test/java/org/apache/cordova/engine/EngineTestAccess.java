package org.apache.cordova.engine;

import org.apache.cordova.CordovaBridge;

/** Reaches the engine's bridge from tests, to read what plugins sent to the page. */
public final class EngineTestAccess {
    private EngineTestAccess() {}
    public static CordovaBridge bridge(SystemWebViewEngine e) { return e.bridge; }
}
