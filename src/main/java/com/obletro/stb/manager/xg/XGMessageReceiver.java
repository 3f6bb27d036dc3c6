/*
 * Receives push SDK callbacks; most only log their error codes. onNotifactionShowedResult does the
 * real work: it parses the notification's custom JSON into a MessageInfo, fills in id, time, text,
 * title and uid, saves it to the local database unless its tag is listed as hidden, and then
 * broadcasts it inside the app under the action "push_tag". The database helper and the hidden-tag
 * list are filled in on the first shown notification and kept for the life of the receiver
 * instance.
 */
package com.obletro.stb.manager.xg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.utils.DataHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽回调监视
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	/**
	 * Created on the first shown notification; if initDB returns null, messages are still
	 * broadcast but not saved.
	 */
	private DbHelper dbHelper;
	/**
	 * Tags of notifications that are broadcast but never written to the database.
	 */
	private List<String> hideTags=new ArrayList<String>();
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		String text = "";
		if (context == null) {
			return;
		}
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		String text = "";
		if (context == null || message == null) {
			return;
		}

		// Clicked and deleted results only change the log text; a toast is shown for either action
		// type.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			text = "通知被打开 :" + message;

		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			text = "通知被清除 :" + message;

		}

		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(),
				Toast.LENGTH_SHORT).show();

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// isNull is true for an absent key and for JSON null, so getString runs only when
				// a value is present.
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}

		String customContent=notifiShowedRlt.getCustomContent();
		MessageInfo info=DataHelper.getInstance().parserJsonToObj(customContent, MessageInfo.class);
		// Custom content that does not parse drops the notification: nothing is saved or
		// broadcast.
		if(info==null)return;
		info.setId(notifiShowedRlt.getMsgId()+"");
		info.setTime(S2BUtils.getTimeByFormat());
		info.setSn_content(notifiShowedRlt.getContent());
		info.setTitle(notifiShowedRlt.getTitle());
		UserInfo userInfo=UserInfoManager.getUserInfo();
		if(userInfo!=null){
			info.setUid(userInfo.getUid());
		}
		// Notice messages carry their link in data, copied into sn_url for the stored record.
		if("notice".equals(info.getTag())){
			info.setSn_url(info.getData());
		}
		// Every stored message is marked with the value "1".
		info.setIsRead("1");
		if(dbHelper==null){
			dbHelper=S2BUtils.initDB(context);
		}
		if(hideTags.isEmpty()){
			hideTags.clear();
			hideTags.add("updateLang");
			hideTags.add("hideOrder");
			hideTags.add("order");
			hideTags.add("orderAccept");
			hideTags.add("forceClose");
			hideTags.add("weixinNewMessage");
			hideTags.add("crowdingOfflineNotice");
		}
		// Example: tag "order" is in the list, so it is not saved but is still broadcast; tag
		// "notice" is both saved and broadcast.
		if(dbHelper!=null&&!hideTags.contains(info.getTag()))
			try {
				dbHelper.save(info);
			} catch (DbException e) {
				e.printStackTrace();
			}
		Intent intent=new Intent();
		intent.putExtra("tag", info);
		intent.setAction("push_tag");
		// Limiting the broadcast to this package keeps the message from reaching receivers in
		// other apps.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		String text = "";
		if (context == null || message == null) {
			return;
		}
		// Error code 0 means success; any other value is logged with the code.
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}

		Log.d(LogTag, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		String text = "";
		if (context == null) {
			return;
		}
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}
}
