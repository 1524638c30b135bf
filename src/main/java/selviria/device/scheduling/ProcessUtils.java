/*
 * Decides whether the current process is the app's main process, meaning its process name equals
 * the package name. isMainProcess tries three sources in turn and stops at the first match: the
 * running-process list from ActivityManager, the /proc cmdline of its own pid read through
 * getProcessName, and on Android P and later Application.getProcessName.
 */
package selviria.device.scheduling;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {
    /**
     * 根据pid 获取进程名称
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Only the first line of the cmdline file is read, and that line is used as the
            // process name.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes leading and trailing characters up to U+0020, which include NUL
                // bytes.
                processName = processName.trim();
            }
            // An empty line is returned as read, and any failure to read returns null.
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        int myPid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        boolean isMainProcess = false;
        // A null or empty list, or a list with no entry for this pid, leaves the result false and
        // passes on to the next check.
        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfos) {
                if (runningAppProcessInfo.pid == myPid) {
                    // Only the entry for this pid decides the result, and any name that differs
                    // from the package name fails.
                    isMainProcess = TextUtils.equals(packageName, runningAppProcessInfo.processName);
                    break;
                }
            }
        }

        if (!isMainProcess) {
            isMainProcess = TextUtils.equals(packageName, getProcessName(Process.myPid()));
        }
        if (!isMainProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isMainProcess = TextUtils.equals(packageName, Application.getProcessName());
        }
        return isMainProcess;
    }
}
