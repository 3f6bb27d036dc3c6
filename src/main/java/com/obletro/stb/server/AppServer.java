/*
 * Handles app-level tasks: checking for an update and downloading the new APK into the backup
 * folder under Constant.APP_FILE_DIR while a dialog's seek bar shows progress, then starting the
 * installer. It also sends a heartbeat, fetches a splash picture and reads a stored
 * ActivityWindowInfo. downloadApp records its target in savePath and apkPath, which the download
 * callbacks and deleteApk later read. Progress reaches the dialog through the handler field, whose
 * messages carry the count in what and the dialog in obj.
 */
package com.obletro.stb.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.entity.ActivityWindowInfo;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.server.BaseServer;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.AppUpdateResInner;
import com.obletro.stb.entity.param.AppUpdateParams;
import com.obletro.stb.entity.param.HeartBeatParams;
import com.obletro.stb.entity.result.AppUpdateRes;
import com.obletro.stb.entity.result.HeartBeatRes;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.utils.DownloadManager;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.dialog.CommomDialog;

import java.io.File;
import java.io.IOException;

public class AppServer extends BaseServer {

    public static final String APP_SAVE_PATH_NAME = "/backup";

    private static final int CONNECT_TIMEOUT = 15000;

    private Context context;

    private File apkPath;

    private RequestQueue requestQueue;

    /**
     * The path of the most recent APK download target stays null until downloadApp gets past its
     * checks, and deleteApk does nothing while it is empty.
     */
    private String savePath;

    public AppServer(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * app更新
     */
    public void checkAppUpdate() {
        AppUpdateParams params = new AppUpdateParams();
        params.setAppVersion(Util.getVersionName(context));
        params.setType("2");
        sendStringRequest(context, "privilege/updateApp", requestQueue, params, AppUpdateRes.class);
    }

    /**
     * app下载
     *
     * @param dialog
     */
    public void downloadApp(final AppUpdateResInner info, final CommomDialog dialog, final int requestCode) {
        // A failed precondition ends the method silently, with no dialog change or message. The
        // preconditions are a non-null info, Util.isEnvironment returning true, mounted external
        // storage and a non-empty link.
        if (info != null && Util.isEnvironment(context)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String saveFileDir = Constant.APP_FILE_DIR + APP_SAVE_PATH_NAME;
                File file = new File(saveFileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name embeds the server-supplied version, so version 1.2 gives
                // backup/c2b_1.2.apk.
                String apkFilePath = saveFileDir + "/c2b_" + info.getVersion() + ".apk";
                // A version string that would resolve outside the backup folder drops the download
                // before savePath is touched.
                if (!isInsideDir(new File(apkFilePath), file)) {
                    return;
                }
                savePath = apkFilePath;
                apkPath = new File(savePath);
                // An old file of the same name is removed first, so the download starts from an
                // empty target.
                if (apkPath.exists()) {
                    apkPath.delete();
                }
                if (!TextUtils.isEmpty(info.getLink())) {
                    DownloadManager.get().download(info.getLink(), new File(savePath), new DownloadManager.DownloadCallBack() {
                        @Override
                        public void onSuccess(File file) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.getSeekBar().setProgress(0);
                                dialog.dismiss();
                            }
                            installAPK(apkPath, requestCode);
                        }

                        @Override
                        public void onLoading(int count) {
                            // Progress is posted to the handler rather than set here, so the seek
                            // bar is updated on the thread whose looper the handler belongs to.
                            Message msg = Message.obtain();
                            msg.what = count;
                            msg.obj = dialog;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailed() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.getSeekBar().setProgress(0);
                                dialog.dismiss();
                            }
                            // A partial file is removed, so neither a later attempt nor deleteApk
                            // finds a stale APK.
                            if (apkPath.exists()) {
                                apkPath.delete();
                            }
                            ToastHelper.showMessage(R.string.download_fail);
                        }
                    });
                }
            }
        }

    }

    /**
     * Downloads the splash picture at url to path, replacing the one there; a failed download
     * leaves no picture.
     */
    public void downloadSplashPic(String url, String path) {
        // Missing parent folders are created. The null callback means neither progress nor the
        // outcome is reported back.
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DownloadManager.get().download(url, file, null);
    }

    private static boolean isInsideDir(File target, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Both paths are canonical, so ".." segments are resolved before the test. The
            // appended separator keeps a sibling such as /x/backup2/a.apk from matching the folder
            // /x/backup. An IOException counts as outside.
            return targetPath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 安装app
     */
    private void installAPK(File savedFile, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The context must be a HomeActivity, which receives the installer's result under
        // requestCode.
        intent.setDataAndType(Uri.fromFile(savedFile), "application/vnd.android.package-archive");
        ((HomeActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Created without a looper argument, so it handles messages on the looper of the thread that
     * constructs AppServer.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            final CommomDialog downLoadDialog = (CommomDialog) msg.obj;
            if (downLoadDialog != null && downLoadDialog.getSeekBar() != null) {
                downLoadDialog.getSeekBar().setProgress(msg.what);
            }
        }
    };

    /**
     * 心跳
     *
     * @param uid
     * @param token
     */
    public void heartBeat(String uid, String token, String role) {
        HeartBeatParams params = new HeartBeatParams();
        params.setUid(uid);
        params.setToken(token);
        params.setRole(role);
        // The current activity, as reported by CommonsUtil, is sent as the page field.
        params.setPage(CommonsUtil.getCurrentActvity(context));
        sendStringRequest(context, "User/heartbeat", requestQueue, params, HeartBeatRes.class);
    }

    /**
     * 取消app下载
     */
    public void cancelDownload() {

    }

    /**
     * 删除apk
     */
    public void deleteApk() {
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 检测activityWindows
     *
     * @param dbHelper
     * @param currentScreen
     * @return
     */
    public ActivityWindowInfo findAcitivityWindow(DbHelper dbHelper, String currentScreen) {
        // Returns null when dbHelper is null or the lookup throws; currentScreen is the id looked
        // up.
        if (dbHelper != null) {
            try {
                return dbHelper.findById(ActivityWindowInfo.class, currentScreen);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
