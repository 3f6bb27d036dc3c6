/*
 * Turns a server result code into a message from the app's string resources. getTip is static and
 * stateless: it parses a numeric code and matches it in a fixed switch, passes any other input
 * through unchanged, and uses the Context to fetch strings for the current configuration. Some
 * codes share one message, so the case label and the resource name do not always match.
 */
package com.obletro.stb.entity.tip;

import android.content.Context;

import com.renmenex.ycommon.utils.CommonsUtil;
import com.obletro.stb.R;

public class HttpResponseTip {

	public static String getTip(String resCode, Context context) {
		// Stays empty when a numeric code has no case, so "101" or "113" yields an empty string
		// rather than the code itself.
		String tipStr = "";
		// CommonsUtil.isNumeric gates the parse; input it rejects, such as "abc", skips the switch
		// and is returned exactly as given.
		if(CommonsUtil.isNumeric(resCode)) {
			// Integer.valueOf yields the int the switch compares, so a string such as "0100" that
			// passes the check parses to 100 and matches case 100.
			int tip = Integer.valueOf(resCode);
			// Cases come in two bands: the short codes 100 to 115 plus 9999, and six-digit codes
			// grouped by prefix 100, 101, 103, 104, 105, 106 and 107. Every case ends with break,
			// so none falls through to the next.
			switch (tip) {
			case 100:
				tipStr = context.getString(R.string.network_code_100);
				break;
			case 102:
				tipStr = context.getString(R.string.network_code_102);
				break;
			case 103:
				tipStr = context.getString(R.string.network_code_103);
				break;
			case 104:
				tipStr = context.getString(R.string.network_code_104);
				break;
			case 105:
				tipStr = context.getString(R.string.network_code_105);
				break;
			case 106:
				tipStr = context.getString(R.string.network_code_106);
				break;
			case 107:
				tipStr = context.getString(R.string.network_code_107);
				break;
			case 108:
				tipStr = context.getString(R.string.network_code_108);
				break;
			case 109:
				tipStr = context.getString(R.string.network_code_109);
				break;
			case 110:
				tipStr = context.getString(R.string.network_code_110);
				break;
			case 111:
				tipStr = context.getString(R.string.network_code_111);
				break;
			case 112:
				tipStr = context.getString(R.string.network_code_112);
				break;
			case 114:
				tipStr = context.getString(R.string.network_code_114);
				break;
			case 115:
				tipStr = context.getString(R.string.network_code_115);
				break;
			case 9999:
				tipStr = context.getString(R.string.network_code_9999);
				break;
			case 100100:
				tipStr = context.getString(R.string.network_code_100100);
				break;
			case 100101:
				tipStr = context.getString(R.string.network_code_100101);
				break;
			case 100102:
				tipStr = context.getString(R.string.network_code_100102);
				break;
			case 100103:
				tipStr = context.getString(R.string.network_code_100103);
				break;
			case 100104:
				tipStr = context.getString(R.string.network_code_100104);
				break;
			case 100105:
				tipStr = context.getString(R.string.network_code_100105);
				break;
			case 100106:
				tipStr = context.getString(R.string.network_code_100106);
				break;
			case 100107:
				tipStr = context.getString(R.string.network_code_100107);
				break;
			// 100108 shows the network_code_110 text, the same message as code 110.
			case 100108:
				tipStr = context.getString(R.string.network_code_110);
				break;
			case 100109:
				tipStr = context.getString(R.string.network_code_100109);
				break;
			case 100110:
				tipStr = context.getString(R.string.network_code_100110);
				break;
			case 100111:
				tipStr = context.getString(R.string.network_code_100111);
				break;
			case 100112:
				tipStr = context.getString(R.string.network_code_100112);
				break;
			case 100113:
				tipStr = context.getString(R.string.network_code_100113);
				break;
			case 100115:
				tipStr = context.getString(R.string.network_code_100115);
				break;
			case 101100:
				tipStr = context.getString(R.string.network_code_101100);
				break;
			case 101101:
				tipStr = context.getString(R.string.network_code_101101);
				break;
			case 103108:
				tipStr = context.getString(R.string.network_code_103108);
				break;
			case 104100:
				tipStr = context.getString(R.string.network_code_104100);
				break;
			// 105101 shows the same message as 100102.
			case 105101:
				tipStr = context.getString(R.string.network_code_100102);
				break;
			case 105102:
				tipStr = context.getString(R.string.network_code_105102);
				break;
			case 105103:
				tipStr = context.getString(R.string.network_code_105103);
				break;
			case 105104:
				tipStr = context.getString(R.string.network_code_105104);
				break;
			case 105105:
				tipStr = context.getString(R.string.network_code_105105);
				break;
			case 105106:
				tipStr = context.getString(R.string.network_code_105106);
				break;
			case 105107:
				tipStr = context.getString(R.string.network_code_105107);
				break;
			case 105108:
				tipStr = context.getString(R.string.network_code_105108);
				break;
			case 105109:
				tipStr = context.getString(R.string.network_code_105109);
				break;
			case 105110:
				tipStr = context.getString(R.string.network_code_105110);
				break;
			case 105111:
				tipStr = context.getString(R.string.network_code_105111);
				break;
			case 105112:
				tipStr = context.getString(R.string.network_code_105112);
				break;
			// 105113 shows the same message as 105111.
			case 105113:
				tipStr = context.getString(R.string.network_code_105111);
				break;	
			case 105114:
				tipStr = context.getString(R.string.network_code_105114);
				break;
			case 105119:
				tipStr = context.getString(R.string.network_code_105119);
				break;
			case 105120:
				tipStr = context.getString(R.string.network_code_105120);
				break;
			case 105121:
				tipStr = context.getString(R.string.network_code_105121);
				break;
			case 105126:
				tipStr = context.getString(R.string.network_code_105126);
				break;
			case 105127:
				tipStr = context.getString(R.string.network_code_105127);
				break;
			case 105130:
				tipStr = context.getString(R.string.network_code_105130);
				break;
			case 105131:
				tipStr = context.getString(R.string.network_code_105131);
				break;
			case 106100:
				tipStr = context.getString(R.string.network_code_106100);
				break;
			case 107100:
				tipStr = context.getString(R.string.network_code_107100);
				break;
			case 107101:
				tipStr = context.getString(R.string.network_code_107101);
				break;
			case 107102:
				tipStr = context.getString(R.string.network_code_107102);
				break;
			case 107103:
				tipStr = context.getString(R.string.network_code_107103);
				break;
			case 107104:
				tipStr = context.getString(R.string.network_code_107104);
				break;
			}
			// The looked-up text replaces the code. For example, "105113" comes back as the
			// network_code_105111 string, and an unmatched number comes back empty.
			resCode = tipStr;
		}
		return resCode;
	}

}
