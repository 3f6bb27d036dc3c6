/*
 * Turns a server response code string into a localized message from the app's string resources.
 * Numeric codes are looked up in a fixed switch, and a numeric code the switch does not list gives
 * an empty string. Non-numeric input is returned unchanged, so the caller shows the input itself
 * as the message.
 */
package com.obletro.stb.utils;

import android.content.Context;

import com.renmenex.ycommon.utils.CommonsUtil;
import com.obletro.stb.R;

public class HttpResponseTip {
	public static String getTip(String resCode,Context context) {
		String str = "";
		// CommonsUtil.isNumeric decides what counts as numeric; any string it rejects skips the
		// switch entirely, so "timeout" comes back as "timeout".
		if (CommonsUtil.isNumeric(resCode)) {
			// The parsed int drives the switch, so "104" selects network_code_104 through case
			// 104.
			int code = Integer.valueOf(resCode);
			// The cases cover the codes 100 to 115, the single code 9999, and six-digit codes from
			// 100100 to 107104; each case only loads one resource string and breaks.
			switch (code) {
			case 100: 
				str = context.getString(R.string.network_code_100);
				break;
			case 102: 
				str = context.getString(R.string.network_code_102);
				break;
			case 103: 
				str = context.getString(R.string.network_code_103);
				break;
			case 104: 
				str = context.getString(R.string.network_code_104);
				break;
			case 105: 
				str = context.getString(R.string.network_code_105);
				break;
			case 106: 
				str = context.getString(R.string.network_code_106);
				break;
			case 107: 
				str = context.getString(R.string.network_code_107);
				break;
			case 108: 
				str = context.getString(R.string.network_code_108);
				break;
			case 109: 
				str = context.getString(R.string.network_code_109);
				break;
			case 110: 
				str = context.getString(R.string.network_code_110);
				break;
			case 111: 
				str = context.getString(R.string.network_code_111);
				break;
			case 112: 
				str = context.getString(R.string.network_code_112);
				break;
			// 113 has no case, so a response code of "113" yields an empty string, not the code
			// itself.
			case 114: 
				str = context.getString(R.string.network_code_114);
				break;
			case 115: 
				str = context.getString(R.string.network_code_115);
				break;
			// 9999 is the only code between the three-digit and six-digit groups and is matched
			// like any other case.
			case 9999:
				str = context.getString(R.string.network_code_9999);
				break;
			// Six-digit codes are matched exactly; a value between listed cases, such as 100114,
			// gets the empty default.
			case 100100:
				str = context.getString(R.string.network_code_100100);
				break;
			case 100101:
				str = context.getString(R.string.network_code_100101);
				break;
			case 100102:
				str = context.getString(R.string.network_code_100102);
				break;
			case 100103:
				str = context.getString(R.string.network_code_100103);
				break;
			case 100104:
				str = context.getString(R.string.network_code_100104);
				break;
			case 100105:
				str = context.getString(R.string.network_code_100105);
				break;
			case 100106:
				str = context.getString(R.string.network_code_100106);
				break;
			case 100107:
				str = context.getString(R.string.network_code_100107);
				break;
			case 100108:
				str = context.getString(R.string.network_code_110);
				break;
			case 100109:
				str = context.getString(R.string.network_code_100109);
				break;
			case 100110:
				str = context.getString(R.string.network_code_100110);
				break;
			case 100111:
				str = context.getString(R.string.network_code_100111);
				break;
			case 100112:
				str = context.getString(R.string.network_code_100112);
				break;
			case 100113:
				str = context.getString(R.string.network_code_100113);
				break;
			case 100115:
				str = context.getString(R.string.network_code_100115);
				break;
			// Only 101100 and 101101 are listed in this group; 101102 gives an empty string.
			case 101100:
				str = context.getString(R.string.network_code_101100);
				break;
			case 101101:
				str = context.getString(R.string.network_code_101101);
				break;
			case 103108:
				str = context.getString(R.string.network_code_103108);
				break;
			case 104100:
				str = context.getString(R.string.network_code_104100);
				break;
			case 105101:
				str = context.getString(R.string.network_code_100102);
				break;
			case 105102:
				str = context.getString(R.string.network_code_105102);
				break;
			case 105103:
				str = context.getString(R.string.network_code_105103);
				break;
			case 105104:
				str = context.getString(R.string.network_code_105104);
				break;
			case 105105:
				str = context.getString(R.string.network_code_105105);
				break;
			case 105106:
				str = context.getString(R.string.network_code_105106);
				break;
			case 105107:
				str = context.getString(R.string.network_code_105107);
				break;
			case 105108:
				str = context.getString(R.string.network_code_105108);
				break;
			case 105109:
				str = context.getString(R.string.network_code_105109);
				break;
			case 105110:
				str = context.getString(R.string.network_code_105110);
				break;
			case 105111:
				str = context.getString(R.string.network_code_105111);
				break;
			case 105112:
				str = context.getString(R.string.network_code_105112);
				break;
			case 105113:
				str = context.getString(R.string.network_code_105111);
				break;
			case 105114:
				str = context.getString(R.string.network_code_105114);
				break;
			case 105119:
				str = context.getString(R.string.network_code_105119);
				break;
			case 105120:
				str = context.getString(R.string.network_code_105120);
				break;
			case 105121:
				str = context.getString(R.string.network_code_105121);
				break;
			case 105126:
				str = context.getString(R.string.network_code_105126);
				break;
			case 105127:
				str = context.getString(R.string.network_code_105127);
				break;
			case 105130:
				str = context.getString(R.string.network_code_105130);
				break;
			case 105131:
				str = context.getString(R.string.network_code_105131);
				break;
			case 106100:
				str = context.getString(R.string.network_code_106100);
				break;
			// The 107100 to 107104 block is the highest group listed; any larger number gets the
			// empty default.
			case 107100:
				str = context.getString(R.string.network_code_107100);
				break;
			case 107101:
				str = context.getString(R.string.network_code_107101);
				break;
			case 107102:
				str = context.getString(R.string.network_code_107102);
				break;
			case 107103:
				str = context.getString(R.string.network_code_107103);
				break;
			case 107104:
				str = context.getString(R.string.network_code_107104);
				break;
			}
			// An empty string here means no case matched the numeric code.
			return str;
		}
		// Only non-numeric codes reach this line. ErrorCodeUtils passes the returned text straight
		// to a toast, so the raw code is what the user sees.
		return resCode;
	}
}
