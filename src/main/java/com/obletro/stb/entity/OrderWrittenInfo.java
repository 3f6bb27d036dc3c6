/*
 * Written order record that extends BaseOrderInfo and adds helpers that turn code fields into
 * display text. getTransType and getServiceType map flags to Context resources, and getLables
 * resolves label ids through SystemConfigManager's area table. getOtherDetails builds a multi-line
 * summary of the optional extras. Flags are compared with the string "1", so null or any other
 * value reads as off.
 */
package com.obletro.stb.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obletro.stb.R;
import com.obletro.stb.manager.SystemConfigManager;

public class OrderWrittenInfo extends BaseOrderInfo {
	private static final long serialVersionUID = 1L;

	public String wr_type;// 笔译类型 4 证件   5 证书 6 论文
	public String call_time;// 持续天数时间
	public String page_number;// 翻译页数
	public String word_count;// 单词数量
	public String title;// 标题
	public String start_time;// 开始时间
	public String end_time;// 结束时间
	public String label;// 领域 以','分割
	public String remarks;// 备注
	public String grade;// 用户共有任务评论等级
	public String format;// 格式
	public String pm;// 项目管理
	public String pm_user;// 项目经理
	public String translate;// 翻译
	public String proofread;// 校对
	public String contact;// 联系方式
	public String order_money;// 订单总价
	public String coupon;// 优惠券
	public String price;// 派单设置价格
	public String last_money;// 剩余费用
	public String other_money;// 其它费用
	public String composition;// 排版
	public String trial_translation;// 可接试译
	public String native_proofreading;// 母语校对
	public String invite;// 报价
	public String jionNum;// 报名人数
	public String accept_time;
	
	public String isReg;//是否开通智能调价  0 否  1 是
	public String max;//派单时最高价
	public String min;//派单时最低价
	
	/**
	 * Unlike the string flags in this class, is_passive is an int and defaults to 0.
	 */
	public int is_passive;// 是否是被动接单

	public boolean isReged() {// 0 否 1 是
		return "1".equals(isReg);
	}
	
	/**
	 * Defaults to the trans_doc text, so "4", null and unknown codes all give the same result.
	 */
	public String getTransType(Context mContext) {
		//wr_type 笔译类型 4 证件   5 证书 6 论文
		String typeTrans = mContext.getString(R.string.trans_doc);
		if ("4".equals(wr_type)) {
			typeTrans = mContext.getString(R.string.trans_doc);// "证件"
		} else if ("5".equals(wr_type)) {
			typeTrans = mContext.getString(R.string.trans_cert);// "证书"
		} else if ("6".equals(wr_type)) {
			typeTrans = mContext.getString(R.string.trans_paper);// "论文"
		}
		return typeTrans;
	}

	/**
	 * Takes the first matching branch: translate and proofread together, then proofread alone,
	 * then translate, then pm. pm is never shown beside the others, and with no flag set the
	 * result is empty.
	 */
	public String getServiceType(Context mContext) {
		String strServiceType = "";

		if ("1".equals(translate) && "1".equals(proofread)) {
			strServiceType = mContext.getString(R.string.written_service_trans)// "翻译"
					+ ","
					+ mContext.getString(R.string.written_service_collate);// "校对"
		} else if ("1".equals(proofread)) {
			strServiceType = mContext.getString(R.string.written_service_collate);// "校对"
		} else if ("1".equals(translate)) {
			strServiceType = mContext.getString(R.string.written_service_trans);// "翻译"
		} else if ("1".equals(pm)) {
			strServiceType = mContext.getString(R.string.written_service_pm);// "项目管理"
		}

		return strServiceType;
	}

	/**
	 * Uses the area table for label ids; unmatched ids are skipped and the final comma is dropped.
	 */
	public String getLables(Configuration conf) {
		String strDomains = "";
		if (!TextUtils.isEmpty(label)) {
			String[] ids = label.split(",");
			StringBuffer sb = new StringBuffer();
			for (String string : ids) {
				AreaInfo area = SystemConfigManager.get()
						.getAreaInfoById(string);
				if (area != null) {
					sb.append(area.getDisplayName(conf) + ",");
				}
			}

			if (sb.length() > 0) {
				strDomains = sb.substring(0, sb.length() - 1);
			}
		}

		return strDomains;
	}

	/**
	 * Adds one "label value" line per item that is present, in a fixed order: format, native
	 * proofreading, trial translation, typesetting, words, pages. Counts that are empty or "0" are
	 * left out. Remarks come last with no newline, e.g. format "pdf" and remarks "r" give the
	 * format line followed by "r".
	 */
	public String getOtherDetails(Context mContext) {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(format)) {
			sb.append(mContext.getString(R.string.file_type)//"文件格式"
					+ " " + format + "\n");
		}

		if ("1".equals(native_proofreading)) {
			sb.append(mContext.getString(R.string.mother_lang_proofread)//"母语校对"
					+ " " + mContext.getString(R.string.yes) + "\n");//"是"
		}

		if ("1".equals(trial_translation)) {
			sb.append(mContext.getString(R.string.accept_trans_try)//"接受试译"
					+ " " + mContext.getString(R.string.yes) + "\n");
		}
		
		if ("1".equals(composition)) {
			sb.append(mContext.getString(R.string.typesetting)//"排版"
					+ " " + mContext.getString(R.string.yes) + "\n");
		}
		
		if (!TextUtils.isEmpty(word_count) && !"0".equals(word_count)) {
			sb.append(mContext.getString(R.string.words)//"单词数"
					+ " " + word_count + "\n");
		}
		
		if (!TextUtils.isEmpty(page_number) && !"0".equals(page_number)) {
			sb.append(mContext.getString(R.string.page_number)//"页数"
					+ " " + page_number + "\n");
		}
		
		if (remarks != null) {
			sb.append(remarks);
		}

		return sb.toString();

	}
}
