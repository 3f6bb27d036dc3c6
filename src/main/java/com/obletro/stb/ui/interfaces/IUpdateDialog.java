/*
 * Callback receiving a file path, version name and memo string.
 */
package com.obletro.stb.ui.interfaces;

public interface IUpdateDialog {
    void update(String filePath, String versionName, String memo);
}
