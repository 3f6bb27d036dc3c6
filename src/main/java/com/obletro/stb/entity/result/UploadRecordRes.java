/*
 * Standalone Serializable wrapper with its own msg text and one UploadRecordInfo payload.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.UploadRecordInfo;

import java.io.Serializable;

public class UploadRecordRes implements Serializable {
    public String msg;
    public UploadRecordInfo data;
}
