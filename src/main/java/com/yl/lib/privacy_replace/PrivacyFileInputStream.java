/*
 * Stands in for FileInputStream where the PrivacyClassReplace annotation applies. Each constructor
 * opens the stream the same way the base class does, then reports the access through the shared
 * PrivacyReportUtil reporter, tagged FileInputStream, with the last argument false.
 */
package com.yl.lib.privacy_replace;

import com.yl.lib.privacy_annotation.PrivacyClassReplace;
import com.yl.lib.sentry.hook.util.PrivacyReportUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@PrivacyClassReplace(originClass = FileInputStream.class)
public class PrivacyFileInputStream extends FileInputStream {


    public PrivacyFileInputStream(String name) throws FileNotFoundException {
        super(name);
        // The report runs only after super returns, so a path that fails to open with
        // FileNotFoundException is never reported.
        reportPathAccess(name);
    }


    private void reportPathAccess(String absolutePath) {
        PrivacyReportUtil.Reporter.INSTANCE.report(
                "FileInputStream",
                "访问文件",
                "path is " + absolutePath,
                false
        );
    }

    public PrivacyFileInputStream(File file) throws FileNotFoundException {
        super(file);
        reportPathAccess(file.getAbsolutePath());
    }

    public PrivacyFileInputStream(FileDescriptor fd) {
        super(fd);
        // A descriptor has no path, so its toString text is reported in place of one.
        reportPathAccess(fd.toString());
    }

    public PrivacyFileInputStream(File file, int flags) throws FileNotFoundException {
        super(file);
        reportPathAccess(file.getAbsolutePath());
    }
}
