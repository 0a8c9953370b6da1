/*
 * Accepts directory entries that SendLogsManager.isPingOneLogFile approves, for use with File
 * listing calls.
 */
package com.teltatec.pingonemfa;

import java.io.File;
import java.io.FilenameFilter;

public final class DefaultFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return SendLogsManager.isPingOneLogFile(dir, name);
    }
}
