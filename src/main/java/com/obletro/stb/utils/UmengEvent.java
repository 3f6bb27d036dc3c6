/*
 * Reports custom analytics events to Umeng through MobclickAgent, attaching the user id, device
 * model and a local timestamp. The single instance is created by init and reached through get. It
 * owns one map that each sendEvent call clears, refills and passes on.
 */
package com.obletro.stb.utils;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 友盟事件上报
 *
 */
public class UmengEvent {
    private static UmengEvent instance;
    private Context context;
    private Map<String,String> eventMap;

    public static void init(Context context){
        if (instance==null) {
            instance=new UmengEvent(context);
        }
    }
    public static UmengEvent get(){
        return instance;
    }
    private UmengEvent(Context context){
        this.context=context;
        //新建存储
        eventMap=new HashMap<>();
    }

    /**
     * 发送友盟自定义统计事件
     * @param label 事件标签
     * @param uid 用户id
     */
    public void sendEvent(String label,String uid){
        // The map is reused across calls, so the lock keeps concurrent callers from mixing fields,
        // and clearing first drops the previous event's values.
        synchronized(eventMap){
            eventMap.clear();
            eventMap.put("uid", uid);
            eventMap.put("phoneModel", Build.MODEL);
            // Formats in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            eventMap.put("time",dateFormat.format(new Date(System.currentTimeMillis())));
            MobclickAgent.onEvent(context, label, eventMap);
            Logg.d("发送友盟自定义事件: " + label);
        }

    }
}
