package cn.calsatec;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command (see README): runs AppSession, which starts the server stand-in and the
 * launcher activity under Robolectric and takes commands from standard input.
 */
public class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppSession.class);
        if (!r.wasSuccessful()) {
            System.out.println(r.getFailures());
        }
        // Robolectric's main thread is not a daemon
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
