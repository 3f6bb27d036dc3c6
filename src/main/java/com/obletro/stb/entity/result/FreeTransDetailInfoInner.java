package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

/**
 * Description:自由译详情
 *
 */
public class FreeTransDetailInfoInner extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * accepters may hold several entries for the one order below.
	 */
	public List<FreeTransAccepters> accepters;
	public FreeTransOrderInfo order;
	public String selectPhone;//已经选择译员的手机号
	public String selectUser;//已经选择译员的用户名

	public class FreeTransOrderInfo {
		public String user_id;// 用户ID
		public String order_id;// 订单ID
		public int order_status;
		// *译单状态
		// 11 待接单
		// 12 已撤单
		// 21 用户选择
		// 22 全部拒绝
		// 31 回复完成
		// 32 译员不同意
		// 33 译员同意中
		// 35 申诉
		// 36 已申请仲裁
		public String translate_count;// 翻译字数
		public String from_lang;// 源语言
		public String to_lang;// 目标语言
		public String create_time;// 发单时间
		public String ip;// ip
		public String accept_user;
		public String accept_time;
		public String translate_img;// 图片
		public String translate_text;// 文字
		public String translate_voice;// 音频
	}

	/**
	 * One entry per accepting translator; several entries may share the same order_id.
	 */
	public class FreeTransAccepters {
		public String order_id;
		public String accept_user;
		public String accept_time;
		public String avatar;
		/**
		 * stars is a float, so ratings such as 4.5 keep their fraction.
		 */
		public float stars;
		public String sex;
		public String phone;
		public String name;
		/**
		 * selected is an int flag; its values are not defined in this class.
		 */
		public int selected;
		/**判断是否是译员给用户回答的条目*/
		public boolean isFromUser;
		public String replay_text;
	}
}
