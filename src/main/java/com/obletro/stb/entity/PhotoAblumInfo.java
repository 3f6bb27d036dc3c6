/*
 * Photo entry holding a remote path, id, and mid and thumb paths, plus a local-file flag that
 * defaults to true and a local path.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

public class PhotoAblumInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	public String picPath;
	public String picId;

	public String pic_mid_path;
	public String pic_thumb_path;

	public boolean isLocalFile = true;
	public String loacalPath;
}
