/*
 * Writes log messages to Logcat and, when the package holds external storage write permission,
 * appends them to a file. All state is static: one instance, one shared writer and one date
 * format. Each level method checks its flag, logs to Logcat and calls writeLog. writeLog opens the
 * file on first use, or after it has been deleted, and then appends a timestamped line through
 * writeEntry, which depends on the writer and format that open sets.
 */
package com.welravia.common.util;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.base.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    /**
     * These private flags default to false and no code in the class assigns them, so while they
     * stay false every level method neither prints nor writes.
     */
    private static boolean debugEnabled;
    private static boolean warnEnabled;
    private static boolean infoEnabled;
    private static boolean errorEnabled;
    private static boolean verboseEnabled;
    private static String TAG = "LogWriter";
    private static String LEVEL_DEBUG = "D";
    private static String LEVEL_WARN = "W";
    private static String LEVEL_INFO = "I";
    private static String LEVEL_ERROR = "E";
    private static String LEVEL_VERBOSE = "V";
    private static Writer writer;
    private static SimpleDateFormat dateFormat;
    private static FileLogger instance;
    private static String logPath;
    private String label;

    private FileLogger(String path) {
        logPath = path;
        writer = null;
    }

    public static FileLogger open(String path) {
        try {
            // The instance and logPath are fixed by the first call; a later call with another path
            // keeps the first path but still makes a new appending writer.
            if (instance == null) {
                instance = new FileLogger(path);
            }
            File logFile = new File(logPath);
            FileUtils.createDirectory(logFile.getParent());
            boolean exists = logFile.exists();
            writer = new BufferedWriter(new FileWriter(logPath, true), 2048);
            // The device and app header is written only when the file is new, so reopening an
            // existing file just appends entries.
            if (!exists) {
                writer.write("[Build.MODEL]: " + Build.MODEL);
                writer.write("\n");
                writer.write("[Build.VERSION.SDK_INT]: " + Build.VERSION.SDK_INT);
                writer.write("\n");
                writer.write("[Build.VERSION.RELEASE]: " + Build.VERSION.RELEASE);
                writer.write("\n");
                writer.write("[APP.VERSION.CODE]: " + AppConfig.getVersionCode());
                writer.write("\n");
                writer.write("[APP.VERSION.NAME]: " + AppConfig.getVersionName());
                writer.write("\n");
                writer.write("[SCREEN.Density]: " + AppConfig.getDensity());
                writer.write("\n");
                writer.write("[SCREEN.WIDTH.PX]: " + AppConfig.getScreenWidth());
                writer.write("\n");
                writer.write("[SCREEN.HEIGHT.PX]: " + AppConfig.getScreenHeight());
                writer.write("\n");
                writer.write("[SCREEN.WIDTH.DP]: " + AppConfig.getVersionName());
                writer.write("\n");
                writer.write("[SCREEN.HEIGHT.DP]: " + AppConfig.getVersionName());
                writer.write("\n");
                writer.write("\n");
            }
            dateFormat = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
        } catch (IOException e) {
            Log.e(TAG, null, e);
        }
        return instance;
    }

    private boolean fileExists() {
        File file = new File(logPath);
        return file.exists();
    }

    public static void debug(String label, String info) {
        if (debugEnabled) {
            // Logcat gets the literal "null" for a null message, while the file line leaves the
            // message out.
            if (info == null) {
                Log.d(label, "null");
            } else {
                Log.d(label, info);
            }
            writeLog(LEVEL_DEBUG, label, info, null);
        }
    }

    public static void info(String label, String info) {
        if (infoEnabled) {
            if (info == null) {
                Log.i(label, "null");
            } else {
                Log.i(label, info);
            }
            writeLog(LEVEL_INFO, label, info, null);
        }
    }

    public static void verbose(String label, String info) {
        if (verboseEnabled) {
            if (info == null) {
                Log.v(label, "null");
            } else {
                Log.v(label, info);
            }
            writeLog(LEVEL_VERBOSE, label, info, null);
        }
    }

    public static void warn(String label, String info) {
        if (warnEnabled) {
            if (info == null) {
                Log.w(label, "null");
            } else {
                Log.w(label, info);
            }
            writeLog(LEVEL_WARN, label, info, null);
        }
    }

    public static void error(String label, String info) {
        if (errorEnabled) {
            if (info == null) {
                Log.e(label, "null");
            } else {
                Log.e(label, info);
            }
            writeLog(LEVEL_ERROR, label, info, null);
        }
    }

    /**
     * These overloads pass info and the throwable straight to Log and add the stack trace to the
     * file line.
     */
    public static void debug(String label, String info, Throwable e) {
        if (debugEnabled) {
            Log.d(label, info, e);
            writeLog(LEVEL_DEBUG, label, info, e);
        }
    }

    public static void info(String label, String info, Throwable e) {
        if (infoEnabled) {
            Log.i(label, info, e);
            writeLog(LEVEL_INFO, label, info, e);
        }
    }

    public static void verbose(String label, String info, Throwable e) {
        if (verboseEnabled) {
            Log.v(label, info, e);
            writeLog(LEVEL_VERBOSE, label, info, e);
        }
    }

    public static void warn(String label, String info, Throwable e) {
        if (warnEnabled) {
            Log.w(label, info, e);
            writeLog(LEVEL_WARN, label, info, e);
        }
    }

    public static void error(String label, String info, Throwable e) {
        if (errorEnabled) {
            Log.e(label, info, e);
            writeLog(LEVEL_ERROR, label, info, e);
        }
    }

    /**
     * Does nothing unless the package holds WRITE_EXTERNAL_STORAGE. With an instance, an existing
     * file and a date format, it writes the entry. Otherwise it calls open with log directory +
     * app name + "_" + the day as yyyyMMdd + "_" + device model + ".log", then calls itself again
     * to write.
     */
    private static void writeLog(String level, String label, String info, Throwable e) {
        if (AppConfig.getApp().getPackageManager().checkPermission(permission.WRITE_EXTERNAL_STORAGE,
                AppConfig.getApp().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            if (instance != null && instance.fileExists() && dateFormat != null) {
                instance.writeEntry(level, label, info, e);
            } else {
                instance = FileLogger.open(AppConfig.getLogDir() + AppConfig.appName + "_"
                        + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_" + Build.MODEL + ".log");
                writeLog(level, label, info, e);
            }
        }

    }

    /**
     * The writer is shared, so closing it affects every later entry until open creates a new one.
     */
    public void close() throws IOException {
        writer.close();
    }

    /**
     * Writes one line: timestamp prefix, level letter and space, label and space when present, the
     * message, the stack trace when a throwable is given, then a newline. Flushing after each
     * entry hands it to the file before returning, instead of holding it in the 2048-character
     * buffer.
     */
    public void writeEntry(String level, String label, String info, Throwable e) {
        try {
            writer.write(dateFormat.format(new Date()));
            writer.write(level + " ");
            if (label != null) {
                writer.write(label + " ");
            }
            if (info != null) {
                writer.write(info);
            }
            if (e != null) {
                writer.write(StringUtils.getStackTraceString(e));
            }
            writer.write("\n");
            writer.flush();
        } catch (IOException ex) {
            Log.e(TAG, null, ex);
        }
    }

}
