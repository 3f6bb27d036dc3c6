package com.obletro.stb.entity.result;

import com.obletro.stb.entity.BaiduTransInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Description:百度翻译返回数据
 * from string 源语言
 * to string 目标语言
 * trans_result{src source string, dst destination string} 翻译结果
 *
 */
public class BaiduTransReslt  implements Serializable{

	/**
	 * No serialVersionUID is declared, so changing these fields changes the computed id.
	 */
	public String from;
	public String to;
	public List<BaiduTransInfo> trans_result;

	public List<BaiduTransInfo> getTrans_result() {
		return trans_result;
	}
}
