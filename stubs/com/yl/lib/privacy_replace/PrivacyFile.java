// Stand-in for PrivacySentry's com.yl.lib.privacy_replace.PrivacyFile, which no registry here serves.
package com.yl.lib.privacy_replace;

import com.yl.lib.sentry.hook.util.PrivacyReportUtil;

import java.io.File;

/** A File that reports the path it is made for, like PrivacyFileInputStream and PrivacyFileReader beside it. */
public class PrivacyFile extends File {

    public PrivacyFile(String pathname) {
        super(pathname);
        reportPathAccess(getAbsolutePath());
    }

    public PrivacyFile(String parent, String child) {
        super(parent, child);
        reportPathAccess(getAbsolutePath());
    }

    public PrivacyFile(File parent, String child) {
        super(parent, child);
        reportPathAccess(getAbsolutePath());
    }

    private void reportPathAccess(String absolutePath) {
        PrivacyReportUtil.Reporter.INSTANCE.report("File", "访问文件", "path is " + absolutePath, false);
    }
}
