/*
 * Mirrors the FileInputStream replacement for FileReader: each constructor opens through the base
 * class and then reports the name, absolute path or descriptor text as a file access tagged
 * FileReader.
 */
package com.yl.lib.privacy_replace;

import com.yl.lib.privacy_annotation.PrivacyClassReplace;
import com.yl.lib.sentry.hook.util.PrivacyReportUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;

@PrivacyClassReplace(originClass = FileReader.class)
public class PrivacyFileReader extends FileReader {

    public PrivacyFileReader(String fileName) throws FileNotFoundException {
        super(fileName);
        // The name is reported exactly as given, so a relative name stays relative here, unlike
        // the File constructor below.
        reportPathAccess(fileName);
    }

    private void reportPathAccess(String absolutePath) {
        PrivacyReportUtil.Reporter.INSTANCE.report(
                "FileReader",
                "访问文件",
                "path is " + absolutePath,
                false
        );
    }

    public PrivacyFileReader(File file) throws FileNotFoundException {
        super(file);
        reportPathAccess(file.getAbsolutePath());
    }

    public PrivacyFileReader(FileDescriptor fd) {
        super(fd);
        reportPathAccess(fd.toString());
    }

}
