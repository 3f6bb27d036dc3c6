package com.obletro.stb.ui.wangyi;

import java.io.File;

/**
 * Local files kept for chat attachments.
 */
public class AttachmentStore {

    /**
     * Deletes the file at path; a null path or a missing file is ignored.
     */
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
