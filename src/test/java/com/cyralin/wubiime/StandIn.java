package com.cyralin.wubiime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The stand-in server as the app's HTTP proxy, and waits for the app's worker threads. */
public final class StandIn {

    public static void start() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void stop() {
        StandInServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until done holds, which it must within 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(waitFor(500, done));
    }

    /** Runs the main looper every 20 ms until done holds, at most rounds times; whether it holds. */
    public static boolean waitFor(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
