/*
 * Serializable holder of a message and a CheckPhotoNumInfo payload.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.CheckPhotoNumInfo;

import java.io.Serializable;

public class CheckPhotoNumRes implements Serializable{

	public String msg;

	public CheckPhotoNumInfo data;
}
