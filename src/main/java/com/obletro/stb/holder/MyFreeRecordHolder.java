/*
 * Binds one free translation order to a row of MyFreeRecordAdapter inside MyFreeRecordActivity.
 * refreshData first picks the header controls from adapter.currentIndex and fills the accepter
 * count and avatar. It then shows exactly one content kind: image, voice or text. On its first tap
 * a voice row downloads the audio into the activity's cache directory, and later taps play it
 * through the shared AudioPlayerManager. Every row shares the activity's currentPlayingRecord,
 * currentPlayingTime, currentPlayingBtn and currentPalyingDuratoin fields, which track which row
 * plays and where playback stopped.
 */
package com.obletro.stb.holder;

import android.app.Activity;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.adapter.MyFreeRecordAdapter;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FreeTransInnerInfo;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.ui.MyFreeRecordActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.DownloadManager;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.RatioLayout;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MyFreeRecordHolder extends BaseHolder<FreeTransInnerInfo> {

    /**
     * Cache paths with a download in progress, shared by every holder. add returns false for a
     * path already present, so a second tap during a download does nothing. The path is removed on
     * success and on failure, so a later tap can retry.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());

    private final MyFreeRecordAdapter adapter;
    private View mRootView;
    private RelativeLayout mTranslated;
    private TextView mFree;
    private TextView mWaiting;
    private TextView mNumbers;
    private TextView mTime;
    private TextView mContent;
    private CircleImageView mIcon;
    private ImageView mJianTou;
    private TextView mTvTo;
    private TextView mTvFrom;

    private final int mPosition;
    private TextView mIvDelete;

    private final MyFreeRecordActivity mContext;
    private RatioLayout mRatioLayout;
    private ImageView img;
    private View imgWrap;
    private TextView imgDesc;
    private View recordWrap;
    private ImageView playIcon;
    private TextView transDuration;

    /**
     * The activity must be a MyFreeRecordActivity or the cast throws ClassCastException. mPosition
     * is fixed here; a cancel removes the row's entry, not this index.
     */
    public MyFreeRecordHolder(MyFreeRecordAdapter adapter, Activity mContext, int mPosition) {
        this.adapter = adapter;
        this.mPosition = mPosition;
        this.mContext = (MyFreeRecordActivity) mContext;
    }

    @Override
    public View initHolderView() {
        mRootView = View.inflate(MyApplication.getContext(), R.layout.item_free_trans_progressing, null);


        img = (ImageView) mRootView.findViewById(R.id.img);
        mRatioLayout = (RatioLayout) mRootView.findViewById(R.id.crop_image_ratiolayout);

        mTvFrom = (TextView) mRootView.findViewById(R.id.tv_item_free_progressing_from);
        mContent = (TextView) mRootView.findViewById(R.id.tv_item_free_progressing_content);
        mFree = (TextView) mRootView.findViewById(R.id.tv_item_free_progressing_free);
        mNumbers = (TextView) mRootView.findViewById(R.id.tv_item_free_progressing_numbers);
        mTime = (TextView) mRootView.findViewById(R.id.tv_item_free_progressing_time);
        mWaiting = (TextView) mRootView.findViewById(R.id.tv_item_free_progressing_waiting);
        mTranslated = (RelativeLayout) mRootView.findViewById(R.id.rl_item_free_progressing_translated);
        mIcon = (CircleImageView) mRootView.findViewById(R.id.civ_item_free_progressing_icon);
        mIvDelete = (TextView) mRootView.findViewById(R.id.free_trans_item_delete);
        transDuration = (TextView) mRootView.findViewById(R.id.record_time);
        mJianTou = (ImageView) mRootView.findViewById(R.id.free_trans_jiantou);
        playIcon = (ImageView) mRootView.findViewById(R.id.play_icon);
        recordWrap = mRootView.findViewById(R.id.record_wrap);
        imgWrap = mRootView.findViewById(R.id.img_wrap);
        imgDesc = (TextView) mRootView.findViewById(R.id.img_description);


        return mRootView;
    }

    @Override
    public void refreshData(final FreeTransInnerInfo freeTransInnerInfo) {
        // Index 0 shows the cancel control and hides the arrow. Any other index does the opposite.
        if (adapter.currentIndex == 0) {
            mJianTou.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind and captures the item bound now, so a reused
            // row cancels the order it currently shows.
            mIvDelete.setOnClickListener(new View.OnClickListener() {

                private CommomDialog commomDialog;

                @Override
                public void onClick(View v) {
                    // The dialog is built on every tap, bound to this row's item.
                    initDialog(mPosition);
                    commomDialog.show();
                }

                // OnSure sends the captured item to cancelOrder, and OnCancel does nothing, so
                // dismissing the dialog has no effect on the order.
                private void initDialog(final int position) {
                    commomDialog = new CommomDialog(mContext, new OnDialogClickListener() {

                        @Override
                        public void OnSure() {
                            delteItem(position);

                        }

                        private void delteItem(int position) {
                            cancelOrder(position, freeTransInnerInfo);

                        }

                        @Override
                        public void OnCancel() {

                        }
                    });
                    commomDialog.setCenterContent(mContext.getString(R.string.free_trans_cancel));
                }

            });
        } else {
            // The cancel view is only hidden; any listener set during an earlier bind stays
            // attached to it.
            mJianTou.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
        }
        int jionNum = freeTransInnerInfo.jionNum;
        // With at least one accepter the count uses the menu_item_text colour. With none, the
        // first avatar and the waiting text in french_red are shown instead.
        if (jionNum > 0) {
            mNumbers.setTextColor(mContext.getResources().getColor(R.color.menu_item_text));
            // Index 1 shows the accepter's avatar and a fixed answered message. Other indices show
            // the formatted accepter count with the first avatar.
            if (adapter.currentIndex == 1) {
                //设置头像为接单人的头像
                ImageUtils.get().display(mIcon, freeTransInnerInfo.accepterAvatar, R.drawable.icon_user_defualt);
                mNumbers.setText(R.string.had_get_the_answer);
            } else {
                String str = String.format(MyApplication.getContext().getResources()
                        .getString(R.string.free_progressing_trans_num), jionNum);
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(MyApplication.getContext().getResources()
                        .getColor(R.color.orange));
                // Colours the characters from index 2 up to six before the end. For a 12-character
                // string, indices 2 to 5 turn orange. The formatted string must be at least 8
                // characters long, or setSpan throws.
                builder.setSpan(redSpan, 2, str.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNumbers.setText(builder);
                ImageUtils.get().display(mIcon, freeTransInnerInfo.firstAvatar, R.drawable.icon_user_defualt);
            }
        } else {
            ImageUtils.get().display(mIcon, freeTransInnerInfo.firstAvatar, R.drawable.icon_user_defualt);
            mNumbers.setText(R.string.free_progressing_waiting);
            mNumbers.setTextColor(mContext.getResources().getColor(R.color.french_red));
        }

        // The checks run in order: a non-empty image wins over voice, and voice wins over plain
        // text. Each branch sets all three containers, so a reused row never shows two content
        // kinds.
        if (!TextUtils.isEmpty(freeTransInnerInfo.translate_img)) {
            // 有图片
            imgWrap.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            recordWrap.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(freeTransInnerInfo.translate_text)) {
                imgDesc.setText(freeTransInnerInfo.translate_text);
                imgDesc.setVisibility(View.VISIBLE);
            } else {
                imgDesc.setVisibility(View.GONE);
            }
            // Width and height come from the second and third underscore-separated parts. For
            // example, "a_640_480_b" gives 640 / 480 ≈ 1.33. A missing part or a non-number throws
            // and falls back to ratio 1. A height of 0 does not throw, because float division
            // yields Infinity, or NaN when both are 0.
            String[] parcel = freeTransInnerInfo.translate_img.split("_");
            try {
                int picWidth = Integer.valueOf(parcel[1]);
                int picHeight = Integer.valueOf(parcel[2]);
                float picRatio = picWidth * 1f / picHeight;
                mRatioLayout.setPicRatio(picRatio);
            } catch (Exception e) {
                // 图片分辨率未获取到
                mRatioLayout.setPicRatio(1);
            }

            ImageUtils.get().display(img, freeTransInnerInfo.translate_img);

        } else if (!TextUtils.isEmpty(freeTransInnerInfo.translate_voice)) {
            // 有语音
            imgWrap.setVisibility(View.GONE);
            recordWrap.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            final String url = freeTransInnerInfo.translate_voice;
            String fileDuration = "0";
            try {
                // The duration is the text between the last "_" and the last ".". For example,
                // ".../v_15.aac" gives "15". A URL with no "." after the underscore makes
                // substring throw, and the duration stays "0".
                if (url.contains("_")) {
                    fileDuration = url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("."));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String duration = fileDuration;
            // The label shows 0 elapsed against the parsed total until playback updates it.
            transDuration.setText(mContent.getResources().getString(R.string.free_record_time, 0, fileDuration));
            recordWrap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The file name keeps its leading "/", so appending it to the cache path forms
                    // a child path. A URL with no "/" makes substring(-1) throw inside this click
                    // handler.
                    String fileName = url.substring(url.lastIndexOf("/"));
                    final String filePath = mContext.getCacheDir().getPath() + fileName;
                    Logg.e("filePath: " + filePath);
                    final File file = new File(filePath);
                    // Existence of the cache file is the only check for a finished download; the
                    // download goes to a temporary file that is renamed once it completes.
                    if (!file.exists()) {
                        // A false return means another tap already started this download.
                        if (!DOWNLOADING.add(filePath)) {
                            return;
                        }
                        final File tmp = new File(filePath + ".tmp");
                        try {
                            // A failure here is only logged, and the download is still handed the
                            // temporary file.
                            tmp.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        DownloadManager.get().download(url, tmp, new DownloadManager.DownloadCallBack() {

                            @Override
                            public void onSuccess(File downloaded) {
                                Logg.e("下载成功...");
                                DOWNLOADING.remove(filePath);
                                // If the rename fails, the temporary file is removed and nothing
                                // plays. The cache file still does not exist, so the next tap
                                // downloads again.
                                if (!tmp.renameTo(file)) {
                                    tmp.delete();
                                    return;
                                }
                                // This row becomes the current player and starts at once. Unlike
                                // the cached-file branch below, this path does not reset the
                                // previous row's label or button and does not call stop.
                                mContext.currentPlayingTime = transDuration;
                                mContext.currentPlayingBtn = playIcon;
                                initPlayerListener(duration);
                                AudioPlayerManager.get().setDataSource(file.getPath());
                                AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                                mContext.currentPlayingRecord = file.getPath();
                            }

                            @Override
                            public void onLoading(int progress) {
                                Logg.e("下载中..." + progress);
                            }

                            @Override
                            public void onFailed() {
                                Logg.e("下载失败...");
                                DOWNLOADING.remove(filePath);
                                tmp.delete();
                            }
                        });
                    } else {
                        //判断是否是同一个音频文件,是的话判断播放状态,不是的话停止原来的播放并播放当前的音频
                        if (mContext.currentPlayingRecord != null && !mContext
                                .currentPlayingRecord.equals(file.getPath())) {
                            Logg.e("不同音频文件...");
                            //恢复原来的播放状态
                            if (mContext.currentPlayingTime != null) {
                                mContext.currentPlayingTime.setText(mContext.getResources()
                                        .getString(R.string.free_record_time, 0, duration));
                            }
                            if (mContext.currentPlayingBtn != null) {
                                mContext.currentPlayingBtn.setSelected(false);
                            }
                            //重新设置改写为当前正在播放的文件
                            mContext.currentPlayingTime = transDuration;
                            mContext.currentPlayingBtn = playIcon;
                            // The listener is installed before start so that onPrepared marks this
                            // row's button as selected.
                            initPlayerListener(duration);

                            AudioPlayerManager.get().stop();
                            // Rebinding the list runs refreshData again, which resets each visible
                            // row's time label to 0 elapsed.
                            adapter.notifyDataSetChanged();
                            AudioPlayerManager.get().setDataSource(file.getPath());
                            AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                            mContext.currentPlayingRecord = file.getPath();
                        } else {
                            //正在播放当前音频 需要停止播放或者继续播放
                            if (AudioPlayerManager.get().isPlaying()) {
                                //停止播放...
                                mContext.currentPalyingDuratoin = AudioPlayerManager.get().getCurrentPosition();
                                AudioPlayerManager.get().stop();
                            } else {
                                //继续播放...
                                mContext.currentPlayingTime = transDuration;
                                mContext.currentPlayingBtn = playIcon;
                                initPlayerListener(duration);

                                AudioPlayerManager.get().setDataSource(file.getPath());
                                AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                                AudioPlayerManager.get().seekTo((int) mContext.currentPalyingDuratoin);
                                mContext.currentPlayingRecord = file.getPath();
                            }
                        }
                    }
                }
            });

        } else {
            // 无图片、无语音
            imgWrap.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
            recordWrap.setVisibility(View.GONE);
            mContent.setText(freeTransInnerInfo.translate_text);
        }
        mTvFrom.setText(freeTransInnerInfo.getLang());
        mTime.setText(DateUtils.c2bChatListGetDateByTimestamp(mContext,
                Long.parseLong(freeTransInnerInfo.create_time) * 1000));
    }

    /**
     *
     * 设置录音播放状态的监听
     *
     * @param fileDuration 录音总时长
     */
    private void initPlayerListener(final String fileDuration) {
        // The shared player keeps one listener, and each call replaces the previous one. The
        // callbacks write through the activity's current fields, so currentPlayingBtn and
        // currentPlayingTime must be set before playback starts, as every caller here does.
        AudioPlayerManager.get().setOnPlayListener(new OnPlayListener() {

            @Override
            public void onPrepared() {
                Logg.e("onPrepared()...");
                mContext.currentPlayingBtn.setSelected(true);
            }

            @Override
            public void onCompletion() {
                Logg.e("onCompletion()...");
                mContext.currentPlayingBtn.setSelected(false);
                // Resetting the saved position makes the next resume of this file start from the
                // beginning, and the label shows 0 elapsed.
                mContext.currentPalyingDuratoin = 0;
                mContext.currentPlayingTime.setText(mContent.getResources()
                        .getString(R.string.free_record_time, mContext.currentPalyingDuratoin, fileDuration));
            }

            @Override
            public void onInterrupt() {
                Logg.e("onInterrupt()...");
                mContext.currentPlayingBtn.setSelected(false);
            }

            @Override
            public void onError(String error) {
                Logg.e("onError()...:" + error);
            }

            @Override
            public void onPlaying(long time) {
                // time arrives in milliseconds and is shown in whole seconds. For example, 15300
                // shows as 15.
                mContext.currentPlayingTime.setText(mContent.getResources()
                        .getString(R.string.free_record_time, time / 1000, fileDuration));
            }
        });
    }

    /**
     * Stops playback before the request. Only a msg of "0" counts as success and removes the row's
     * entry from the adapter; a null response or other msg shows the failure toast.
     */
    protected void cancelOrder(final int position, final FreeTransInnerInfo freeTransInnerInfo) {
        // Playback of any row stops before the request is sent, whatever the result.
        stopPlay();
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.addBodyParameter("orderId", freeTransInnerInfo.order_id);
        ApiRequest.get()
                .sendRequest("FreeOrder/cancleOrder", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

                    @Override
                    public void onResult(CommonResultRes orderRes) {
                        if (orderRes != null && "0".equals(orderRes.getMsg())) {
                            ToastHelper.showMessage(R.string.order_cancel);
                            // The entry is removed by identity, not by position. The activity is
                            // notified through onDelete only after the list has been refreshed.
                            adapter.mDatas.remove(freeTransInnerInfo);
                            adapter.notifyDataSetChanged();
                            mContext.onDelete();
                        } else {
                            ToastHelper.showMessage(R.string.free_trans_cancel_failed);
                        }

                    }
                });

    }

    /**
     * Resets the saved position so that a later resume starts at 0. currentPlayingRecord is left
     * unchanged, so tapping the same row again goes through the resume path.
     */
    public void stopPlay() {
        AudioPlayerManager.get().stop();
        mContext.currentPalyingDuratoin = 0;
    }
}
