/*
 * Writes log lines to standard output or error, each prefixed with the process id, thread id and
 * the calling class found from a stack trace. Debug and exception output print only when enabled
 * or ReportManager.debugMode is true, while logError always prints.
 */
package app.thread;

import android.os.Process;

import app.report.core.ReportManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出
 */
public class Logger {
    public static boolean enabled = false;

    public static void logDebug(String msg) {
        if (!enabled && !ReportManager.debugMode) {
            return;
        }
        try {
            int pid = Process.myPid();
            long tid = Thread.currentThread().getId();
            System.out.println("-REPT-"
                    + "pid:" + pid + " "
                    + "tid:" + tid + " "
                    + ">> " + getCallerClassName() + ">>:" + msg);
        } catch (Throwable throwable) {
            // If building the prefix fails, the bare message still prints.
            System.out.println(msg);
        }
    }

    public static String getCallerClassName() {
        try {
            // Index 0 is this method and index 1 is the Logger method that called it, so index 2
            // is that method's caller. For exception output, the caller found is Logger itself,
            // because logException calls logDebug.
            StackTraceElement[] stackTrace = new RuntimeException("System.out").getStackTrace();
            if (stackTrace.length >= 2) {
                return stackTrace[2].getClassName();
            }
        } catch (Throwable throwable) {
        }
        return "Class Not Fount!";
    }

    public static void logException(Throwable exp) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exp.printStackTrace(pw);
        pw.close();
        try {
            sw.close();
        } catch (IOException e) {
        }
        logDebug("\n异常信息：" + sw.toString());
    }

    public static void logError(String msg) {
        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();
        System.err.println("pid:" + pid + " "
                + "tid:" + tid + " "
                + ">> " + getCallerClassName() + ">>:" + msg);
    }
}
