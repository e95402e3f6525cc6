/*
 * Wraps android.util.Log in static methods that print only while the static debug flag is true.
 * The flag starts false. It is set from whether the application's info carries FLAG_DEBUGGABLE,
 * and only when getLogger builds a Logger for a tag it has not cached yet; until then every method
 * prints nothing. Instances are cached per tag but hold no tag or state of their own.
 */
package com.jallario.kidstuff.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.structureandroid.pc.ioc.Ioc;

import java.util.Hashtable;

/**
 * Description : 用于Log打印
 */

public class Logger {

    private static final int logLevel = Log.VERBOSE;
    private static boolean debug = false;

    /**
     * One Logger per tag; Hashtable synchronizes each single get and put.
     */
    private static Hashtable<String, Logger> logger = new Hashtable<String, Logger>();

    private Logger(String tag) {
        // Each new instance rewrites this shared flag for every static method.
        debug = (Ioc.getIoc().getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, Object msg) {
        if (debug) {
            Log.d(tag, msg.toString());
        }
    }

    public static void v(String tag, Object msg) {
        if (debug) {
            Log.v(tag, msg.toString());
        }
    }

    public static void e(String tag, Object msg) {
        if (debug) {
            Log.e(tag, msg.toString());
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (debug) {
            Log.e(tag, msg, e);
        }
    }

    public static void e(String tag, Exception e) {
        if (debug) {
            Log.e(tag, "error", e);
        }
    }

    public static void i(String tag, Object msg) {
        if (debug) {
            Log.i(tag, msg.toString());
        }
    }

    public static void w(String tag, Object msg) {
        if (debug) {
            Log.w(tag, msg.toString());
        }
    }

    /**
     * Writes to standard output instead of the Android log.
     */
    public static void s(Object msg) {
        if (debug) {
            System.out.println(msg.toString());
        }
    }

    public static Logger getLogger(String tag) {
        Logger logger = Logger.logger.get(tag);
        if (logger == null) {
            logger = new Logger(tag);
            Logger.logger.put(tag, logger);
        }
        return logger;
    }

    public static boolean isDebug() {
        return debug;
    }
}
