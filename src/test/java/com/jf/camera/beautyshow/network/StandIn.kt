package com.jf.camera.beautyshow.network

import app.network.api.internal.error.ApiSettings
import standin.StandInServer

/**
 * Starts the local stand-in server (once per JVM) and points the base-URL setting at it.
 * The test application (TestSSXFastMyApplication) calls it for every test; tests call it again for the URL.
 */
object StandIn {
    /** The `a` key the stand-in's p/ routes accept (stubs/server/data/keys.json); the splash stores it as "callshow_key". */
    const val KEY = "standin-callshow-key"

    /**
     * baseUrl is re-pointed on every call, which undoes any test that set it elsewhere, such as
     * exceptionBecomesError.
     */
    fun start(): String {
        val url = StandInServer.start()
        ApiSettings.baseUrl = url
        return url
    }
}
