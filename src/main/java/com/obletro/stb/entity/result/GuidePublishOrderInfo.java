/*
 * Published guide order record with display helpers that turn raw string fields into readable
 * text. getStartTime and getDateCount parse numeric strings and fall back to "" or "0.0" when
 * parsing fails. getSex and getCarDisplay map codes to localized resource strings and need a
 * Context. getLang and getDestination resolve ids through SystemConfigManager. isOne2One is the
 * only private field, read and written through its accessor pair.
 */
package com.obletro.stb.entity.result;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.R;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.manager.SystemConfigManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GuidePublishOrderInfo extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    public String user_id;
    public String name;
    public String sex;
    public String phone;
    public String order_id;
    public String order_status;
    public String create_time;
    public String accept_user;
    public String title;
    public String accept_time;
    public String call_time;
    public String cancle_time;
    /** Unix timestamp in seconds */
    public String start_time;

    public String destination;
    public String to_lang;
    public String from_lang;
    public String ip;
    public String is_passive;
    public String is_comment;
    public String order_money;
    public String last_money;
    public String other_money;
    public String price;
    public String car;
    public String people_num;
    private boolean isOne2One;

    public boolean isOne2One() {
        return isOne2One;
    }

    public void setOne2One(boolean isOne2One) {
        this.isOne2One = isOne2One;
    }

    /**
     * Parses start_time as seconds and multiplies by 1000 for Date, so "90" becomes 90000 ms since
     * the epoch. The result is formatted as year-month-day hour:minute in the device's default
     * time zone. A null or non-numeric value throws inside the try and leaves the result "".
     */
    public String getStartTime() {
        String ret = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ret = sdf.format(new Date(Long.parseLong(start_time) * 1000));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * "1" and "2" pick the two gender labels. Any other value, including null, keeps the label set
     * before the checks.
     */
    public String getSex(Context mContext) {
        String ans = mContext.getString(R.string.order_offline_release_sex_all);
        if("1".equals(sex)){
            ans = mContext.getString(R.string.user_info_sex_man);
        }else if("2".equals(sex)){
            ans = mContext.getString(R.string.user_info_sex_women);
        }
        return ans;

    }
    /**
     * Resolves only to_lang. from_lang is not used here.
     */
    public String getLang(){
        return SystemConfigManager.get().getLanguageName(to_lang);
    }
    /**
     * Returns "country-city" in the names chosen for config, or "" when destination matches no
     * known city.
     */
    public String getDestination(Configuration config){
        CityInfo cityInfo = SystemConfigManager.get().getCityById(destination);
        String ret = "";
        if(cityInfo != null){
            ret = cityInfo.getCountryName(config)+"-"+cityInfo.getCityName(config);
        }
        return ret;
    }

    /**
     * "5", "7" and "10" map to fixed car labels; any other non-empty value except "-1"
     * is shown through the seat-count format, otherwise the no-car label is used.
     */
    public String getCarDisplay(Context context){
        String ret = context.getString(R.string.car_no);
        if("5".equals(car)){
            ret = context.getString(R.string.car_5);
        }else if("7".equals(car)){
            ret = context.getString(R.string.car_7);
        }else if("10".equals(car)){
            ret = context.getString(R.string.car_10);
        }else if(!TextUtils.isEmpty(car)&&!"-1".equals(car)){
            ret = String.format(context.getString(R.string.order_guide_detail_scoller_title_car),car);
        }
        return ret;
    }
    /**
     * Treats call_time as seconds and divides by 86400 to get days: "129600" gives 1.5, shown as
     * "1.5". DecimalFormat uses half-even rounding and the default locale's decimal separator. An
     * unparsable value leaves count at 0 and yields "0.0".
     */
    public String getDateCount(){
        double count=0;
        try {
            long s=Long.parseLong(call_time);
            count = 1.0*s/(24*3600);
        }catch (Exception e){
        }
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(count);
    }
}
