package com.obletro.stb.entity.result;

import com.obletro.stb.entity.CollectInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so field edits change the computed id.
 */
public class CollectInfoRes implements Serializable{

	public String msg;
	
	public List<CollectInfo> data;

}
