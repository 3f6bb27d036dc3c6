/*
 * Static helpers that keep the signed-in user as the single UserInfo row in the app database.
 * Reads and saves lock the same object, so among these methods a save's delete-then-insert is not
 * interleaved with a read. The login check and the NIM login credentials are derived from that
 * row, and getNimOptions builds the SDK options with a storage folder named after the package.
 */
package com.obletro.stb.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renmenex.ycommon.exception.DbException;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.utils.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户信息管理类
 */
public class UserInfoManager {


    private UserInfoManager() {
    }

    /**
     * Shared lock for getUserInfo and saveUserInfo.
     */
    private static Object mutex = new Object();

    /**
     * 获取用户信息
     *
     * @return
     */
    public static UserInfo getUserInfo() {
        // Without a database helper this returns null at once, without taking the lock.
        if (MyApplication.getInstance().dbHelper != null) {
            synchronized (mutex) {
                List<UserInfo> findAll = new ArrayList<>();
                try {
                    // On DbException, findAll keeps the empty list created above, so the method
                    // returns null.
                    findAll = MyApplication.getInstance().dbHelper.findAll(UserInfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (findAll != null && findAll.size() > 0) {
                    // Only the first row is used; saveUserInfo keeps at most one by deleting all
                    // rows first.
                    return findAll.get(0);
                }
            }
        }
        return null;
    }

    /**
     * 判断是否已经登录<br>
     * 需要有userinfo信息，且为登录状态并有uid和token
     *
     * @return
     */
    public static boolean isLogin() {
        UserInfo info = getUserInfo();
        // All four conditions must hold; for example, a row marked logged in but with an empty
        // token gives false.
        return info != null && info.isLogin() && !TextUtils.isEmpty(info.getUid()) && !TextUtils.isEmpty(info.getToken());
    }
	
	/**
     * 获取当前用户网易云通讯登录信息
     *
     * @return
     */
    public static LoginInfo getNimLoginInfo() {
        LoginInfo info = null;
        UserInfo userinfo = UserInfoManager.getUserInfo();
        // Needs uid and sig only; the token and login flag are not checked here, so this can
        // return credentials while isLogin is false.
        if (userinfo != null && !TextUtils.isEmpty(userinfo.getUid()) && !TextUtils.isEmpty(userinfo.getSig())) {
            Logg.e("网易云信登录信息->uid: "+userinfo.getUid());
            info = new LoginInfo(userinfo.getUid(), userinfo.getSig());
        }
        return info;
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public static void saveUserInfo(UserInfo userInfo) {
        // A null user is ignored and the stored row stays as it is.
        if (userInfo == null) {
            return;
        }
        try {
            // Delete and insert happen under one lock. A DbException from save after deleteAll
            // leaves no user row, and the exception is only printed.
            synchronized (mutex) {
                // 因为只能保存一个用户信息，所以保存前先删除所有数据
                MyApplication.getInstance().dbHelper.deleteAll(UserInfo.class);
                MyApplication.getInstance().dbHelper.save(userInfo);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 配置网易云信sdk
     * 
     * @param context
     * @return
     */
    public static SDKOptions getNimOptions(Context context) {
		SDKOptions options = new SDKOptions();
		// 网易云信appKey
		options.appKey = "YOUR_NIM_APP_KEY";

		// 配置 APP 保存图片/语音/文件/log等数据的目录
		String sdkPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/nim";
		options.sdkStorageRootPath = sdkPath;

		// 配置是否需要预下载附件缩略图
		options.preloadAttach = true;
		
		return options;
	}

}
