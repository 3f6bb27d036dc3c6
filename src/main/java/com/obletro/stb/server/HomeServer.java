/*
 * Turns server banner records into ADInfo rows in a database, downloads each banner image to
 * external storage and shows the stored rows in an ImageCycleView that opens a web page on click.
 * getBanner sends the request. initializeLoading converts a returned list, saves it and starts the
 * downloads. Each successful download saves its entry again with its file path. loadCacheBanner
 * displays what the database holds, and deleteAllBanner deletes the files and then drops the
 * table.
 */
package com.obletro.stb.server;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.server.BaseServer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.ADInfo;
import com.obletro.stb.entity.BannerInfo;
import com.obletro.stb.entity.param.BannerParam;
import com.obletro.stb.entity.result.BannerRes;
import com.obletro.stb.ui.NormalWebViewActivity;
import com.obletro.stb.view.ImageCycleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页实现类
 */
public class HomeServer extends BaseServer {

    /**
     * Field initializers run before the constructor body, so the two name constants are set when
     * cachePath is built; cachePath becomes Constant.APP_FILE_DIR + "/pic/banner/banner".
     */
    public HomeServer(Context context, RequestQueue requestQueue, DbHelper dbHelper){
        this.requestQueue = requestQueue;
        mContext = context;
        this.dbHelper = dbHelper;
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(mContext);
        /**缓存文件路径前缀*/
        cachePath = Constant.APP_FILE_DIR + APP_PIC_PATH_NAME +"/"+ APP_PIC_FILE_NAME;
    }

    public final String APP_PIC_PATH_NAME = "/pic/banner";
    public final String APP_PIC_FILE_NAME = "banner";
    private RequestQueue requestQueue;
    /**
     * List shown by loadCacheBanner: it replaces it with the database result, which may be null.
     * initializeLoading builds its own list.
     */
    private List<ADInfo> infos= new ArrayList<>();
    private Context mContext;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private ImageCycleView cycleViewPager;
    private DbHelper dbHelper;
    private String cachePath;

    /**
     * Unlike the other servers, the request path comes from the caller.
     */
    public void getBanner(String requestName,BannerParam params){
        sendStringRequest(mContext, requestName, requestQueue, params, BannerRes.class);
    }
    //初始化广告页面
    public void initializeLoading(ImageCycleView mAdView, List<BannerInfo> bannerList) {
        // A null or empty list returns at once, leaving the saved rows and files as they were.
        if(bannerList==null || bannerList.isEmpty()){
            return;
        }

        // This local list hides the infos field, so the view is not refreshed here; only
        // loadCacheBanner changes what is shown.
        List<ADInfo> infos = new ArrayList<>();
        for (BannerInfo banner : bannerList) {
            ADInfo info = new ADInfo();
            info.setUrl(banner.getPic());
            info.setLink(banner.getPc_url());
            info.setContent("图片");
            info.setShareMessage(banner.getShareMessage());
            info.setShareImg(banner.getShareImg());
            info.setShareUrl(banner.getShareUrl());
            info.setShareType(banner.getShareType());
            info.setShareTitle(banner.getShareTitle());
            infos.add(info); //服务器上存储的图片链接
			         /*保存到数据库中*/
            try {
                dbHelper.saveOrUpdateAll(infos);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Cache paths are assigned inside downloadBannerPic, after the saves above, so a row gets
        // its path only when its download succeeds and saves it again.
        downloadBannerPic(infos, cachePath);
    }

    /**
     * 加載缓存广告页面
     */
    public void loadCacheBanner(ImageCycleView mAdView) {
        // A null view does nothing and keeps the earlier list.
        if (mAdView != null) {
            cycleViewPager = mAdView;
            // Null when there is no dbHelper or the query fails; in that case nothing is shown.
            infos = findBannerPic();
             /*显示图片数据*/
            if(infos!=null) {
                //循环指示器
                mAdView.showindicator(infos.size()==1?false:true);
                //设置Banner图片和点击事件
                mAdView.setImageResources(infos, new ImageCycleView.ImageCycleViewPagerListener() {
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        bitmapUtils.display(imageView, imageURL);
                    }

                    @Override
                    public void onImageClick(int position, View imageView) {
                        Intent intent = new Intent(mContext, NormalWebViewActivity.class);
                        intent.putExtra("tag", mContext.getString(R.string.activity_details));
                        // Reads the infos field at click time, so position indexes the list from
                        // the latest loadCacheBanner call.
                        intent.putExtra("url", infos.get(position).getLink());
                        intent.putExtra("banner",(Serializable)infos.get(position));
                        intent.putExtra("token","banner");
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * <p>Description：下载轮播图存入缓存</p>
     *
     * @param infos     要下载的轮播图列表
     * @param cachePath 图片缓存路径前缀
     */
    public void downloadBannerPic(List<ADInfo> infos, final String cachePath) {
        /** 判断sdcard是否存在并且可读写*/
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && infos != null && !infos.isEmpty()) {
            // Runs only when external storage is mounted and the list is non-empty; the file name
            // comes from the index, so index 0 gets cachePath + "_0.jpg".
            for (int i = 0; i < infos.size(); i++) {
                infos.get(i).setCachePath(cachePath +"_"+ i + ".jpg");
                downloadBanner(infos, i);
            }
        }
    }

    private void downloadBanner(final List<ADInfo> infos, final int i) {
        // The download is asynchronous; the list and index are captured as finals so the callback
        // saves the matching entry.
        httpUtils.download(infos.get(i).getUrl(), infos.get(i).getCachePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Only a successful download saves the entry with its path; onFailure does
                // nothing, so a failed image leaves no record.
                if(dbHelper!=null){ //保存图片缓存路径
                    try {
                        dbHelper.saveOrUpdate( infos.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * <p>Description:查询保存的轮播图 </p>
     *
     * @return 保存的轮播图列表，查询失败时为null
     */
    public List<ADInfo> findBannerPic() {
        // Returns null when there is no dbHelper or the query throws; callers check for null.
        if (dbHelper != null) {
            try {
                List<ADInfo> lists = dbHelper.findAll(ADInfo.class);
                return lists;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * <p>Description:清空保存的轮播图 </p>
     *
     */
    public void deleteAllBanner() {
        // Files are deleted before the table is dropped, because their paths are only known from
        // the stored rows.
        List<ADInfo> lists=findBannerPic();
        if(lists!=null && !lists.isEmpty()){
            for(ADInfo info:lists){
                if(info!=null&&info.getCachePath()!=null){
                    File file=new File(info.getCachePath());
                    if(file.exists()){
                        file.delete();
                    }
                }
            }
        }
        if (dbHelper != null) {
            try {
                // The table itself is dropped, not only its rows.
                dbHelper.dropTable(ADInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
