/*
 * Filename filter with a mode fixed at construction. Type 0 defers to LogFileManager.isLogFile,
 * and any other type accepts names starting with "event".
 */
package com.teltatec.pingonemfa;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {
    public final int filterType;

    public LogFileFilter(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (filterType) {
            case 0:
                return LogFileManager.isLogFile(dir, name);
            default:
                return name.startsWith("event");
        }
    }
}
