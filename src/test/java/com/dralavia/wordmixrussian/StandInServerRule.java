package com.dralavia.wordmixrussian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Runs the stand-in server on 127.0.0.1:80 (the hosts file points the app's hosts there). */
public class StandInServerRule extends ExternalResource {

    private final boolean running;
    public StandInServer server;

    public StandInServerRule(boolean running) {
        this.running = running;
    }

    @Override
    protected void before() throws Throwable {
        if (running) {
            server = StandInServer.start(80);
        }
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    /** Lets background tasks work and runs what they post to the main thread, until done (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
