package com.jf.camera.beautyshow.app

import com.jf.camera.beautyshow.network.StandIn
import org.koin.core.context.stopKoin

/**
 * Robolectric creates this in place of the manifest's SSXFastMyApplication (its "Test" + name rule): each test
 * starts a fresh Koin, and the API host setting points at the local stand-in server.
 */
class TestSSXFastMyApplication : SSXFastMyApplication() {
    override fun onCreate() {
        // Koin can only be started once globally; stopping first lets super.onCreate start it
        // again for this test.
        stopKoin()
        super.onCreate()
        StandIn.start()
    }
}
