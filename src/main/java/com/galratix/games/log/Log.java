/*
 * Gives debug output one PrintStream, standard output, reachable without an instance.
 */
package com.galratix.games.log;

import java.io.PrintStream;

/**
 * Trace output for code that also runs on a plain JVM, so it does not use android.util.Log.
 */
public class Log {

    private Log() {}

    public static PrintStream debug() {
        return System.out;
    }
}
