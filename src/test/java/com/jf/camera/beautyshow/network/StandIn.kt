package com.jf.camera.beautyshow.network

import app.network.api.internal.error.ApiSettings
import standin.StandInServer

/**
 * Starts the local stand-in server (once per JVM) and points the base-URL setting at it.
 * Call in @Before, after the Application has started (its onCreate fills the setting from the manifest).
 */
object StandIn {
    /** The `a` key the stand-in's p/ routes accept (stubs/server/data/keys.json); the splash stores it as "callshow_key". */
    const val KEY = "standin-callshow-key"

    fun start(): String {
        val url = StandInServer.start()
        ApiSettings.baseUrl = url
        return url
    }
}
