/*
 * Serializable holder carrying a single url string.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class UploadRecordInfo implements Serializable {
	public String url;
}
