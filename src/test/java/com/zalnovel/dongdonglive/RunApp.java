package com.zalnovel.dongdonglive;

import com.zalnovel.dongdonglive.server.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in its host, Robolectric: the server stand-in on 127.0.0.1 (a free port, with
 * dongdong.api.host pointed at it), then AppSession, which opens the manifest's launcher.
 * mvn -q test-compile exec:exec@run-app
 */
public class RunApp {

    public static void main(String[] args) throws Exception {
        System.out.println("server stand-in: " + ApiServer.shared().host());
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon: the JVM ends only here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
