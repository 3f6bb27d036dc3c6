/*
 * Shows a paged list of the user's translation orders from the "FreeOrder/getTranslateList"
 * endpoint. Pull-to-refresh clears the list and reloads it, and load-more appends the next page,
 * using the current row count as the start offset. Each row shows an image, a voice clip or text,
 * plus a status label. Tapping a row opens a detail screen, and tapping a voice clip downloads it
 * into the cache directory on first use and plays it through the shared AudioPlayerManager. The
 * view holders and the player listener share the fields that record the playing row, its views and
 * the saved resume position.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.obletro.stb.R;
import com.obletro.stb.entity.event.OnNotifyMyTransInfo;
import com.obletro.stb.entity.result.FreeTransInfo;
import com.obletro.stb.entity.result.FreeTransInnerInfo;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.DownloadManager;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.RatioLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyTransActivity<T> extends BaseActivity<T> implements SwipeRefreshLayout.OnRefreshListener,
        PullListView.ILoadingMoreListener {

    /**
     * Path of the cached file last handed to the player. It is compared with a tapped row's path
     * to tell a new clip from a pause or resume of the same one, and it is null until the first
     * start.
     */
    String currentPlayingRecord;
    public static final String TAG = "MyTransActivity";
    boolean isUser;//是否是用户
    private SwipeRefreshLayout refreshLayout;
    private PullListView listView;
    private MyAdapter adapter;
    /**
     * Offset sent as the "start" parameter: 0 on refresh and the current list size on load-more,
     * so each page continues after the rows already shown.
     */
    private int pageIndex = 0;
    /**
     * Rows backing the adapter. Pages are appended in arrival order, and the list is cleared only
     * on refresh.
     */
    private List<FreeTransInnerInfo> list = new ArrayList<>();
    /**
     * The time label and play button of the row now bound to the player. They are reassigned
     * before every start and when that row is bound again; the player listener writes only to
     * these, and only while they still show that row.
     */
    private TextView currentPlayingTime;
    private ImageView currentPlayingBtn;
    /** List position of the row whose clip was last given to the player. */
    private int currentPlayingPosition = -1;
    /** Cache paths whose download is still running. */
    private final Set<String> downloadingPaths = new HashSet<>();
    /**
     * Player position saved when a playing clip is tapped again, then passed to seekTo when that
     * clip resumes. It is reset to 0 on completion, refresh, load-more and pause.
     */
    long currentPalyingDuratoin;
    /**
     * Updated only by the player listener callbacks.
     */
    boolean isInPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trans);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swip_wrap);
        listView = (PullListView)findViewById(R.id.list_view);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.lang).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyTransActivity.this, FreeLanSettingActivity.class);
                        startActivity(intent);
                    }
                }
        );
        isUser = "1".equals(getUserInfo().getRole());
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
         initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoad() {
        pageIndex = list.size();
        currentPalyingDuratoin = 0;
        AudioPlayerManager.get().stop();
        getOrderList();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        list.clear();
        adapter.notifyDataSetChanged();
            currentPalyingDuratoin = 0;

        AudioPlayerManager.get().stop();
        getOrderList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentPalyingDuratoin = 0;
        AudioPlayerManager.get().stop();
    }

    /**
     * Shows the spinner, then requests one page from pageIndex. The "isFinished" and "isTranslate"
     * values are fixed filters sent with every page.
     */
    private void getOrderList() {
            // Posted to the view's queue rather than called directly, so it runs after the current
            // work on the main thread finishes.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.addBodyParameter("start", String.valueOf(pageIndex));
        p.addBodyParameter("isFinished", "2");
        p.addBodyParameter("isTranslate", "1");

        ApiRequest.get().<FreeTransInfo>sendRequest("FreeOrder/getTranslateList", p, FreeTransInfo.class
                , new ApiRequest.ApiResult<FreeTransInfo>() {
                    @Override
                    public void onResult(FreeTransInfo result) {
                            // The spinner and the load-more footer are reset on every result,
                            // including a null or empty one, so neither stays visible after a
                            // failed or final page.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                    listView.loadingComplete();
                                }
                            }, 0);
                        // A missing or empty page leaves the list untouched. The empty placeholder
                        // then depends only on rows already loaded: an empty page after 20 rows
                        // keeps it hidden.
                        if (result != null && result.data != null && !result.data.isEmpty()) {
                            List<FreeTransInnerInfo> tempList = result.data;
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                        findViewById(R.id.empty_wrap).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Replaces the shared player's listener each time a clip starts and captures that clip's total
     * duration text for the label. Each callback touches the stored row views only after
     * isPlayingRowBound confirms they still show the playing position, so a recycled row showing
     * another order is left alone.
     */
    private void initPlayerListener(final String fileDuration) {
        AudioPlayerManager.get().setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
                Logg.e("onPrepared()...");
                if (isPlayingRowBound()) {
                    currentPlayingBtn.setSelected(true);
                }
            isInPlay = true;
            }

            @Override
            public void onCompletion() {
                Logg.e("onCompletion()...");
                isInPlay = false;
                currentPalyingDuratoin = 0;
                if (isPlayingRowBound()) {
                    currentPlayingBtn.setSelected(false);
                    currentPlayingTime.setText(getResources().getString(R.string.free_record_time, currentPalyingDuratoin, fileDuration));
                }
            }

            @Override
            public void onInterrupt() {
                Logg.e("onInterrupt()...");
                if (isPlayingRowBound()) {
                    currentPlayingBtn.setSelected(false);
                }
                isInPlay = true;
            }

            @Override
            public void onError(String s) {
                Logg.e("onError()...:" + s);
                isInPlay = false;
            }

            @Override
            public void onPlaying(long l) {
                isInPlay = true;
                if (isPlayingRowBound()) {
                    currentPlayingTime.setText(getResources().getString(R.string.free_record_time, l / 1000, fileDuration));
                }
            }
        });
    }

    /** True while the stored views are still bound to the row of the playing clip. */
    private boolean isPlayingRowBound() {
        // bindData stores the row position on the time label as an Integer tag. Boxing
        // currentPlayingPosition makes equals compare values, and the initial -1 never matches
        // because positions start at 0.
        return currentPlayingTime != null && currentPlayingBtn != null
                && Integer.valueOf(currentPlayingPosition).equals(currentPlayingTime.getTag());
    }

    @Override
    protected void initData() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> httpResultMessage) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> httpResultMessage) {

    }

   /**
    * Position of the row last tapped to open the detail screen; onEventMainThread applies incoming
    * status updates to this row.
    */
   private int mRefreshPosition;
    /**
     * Copies the order status carried by the event onto the row at mRefreshPosition and redraws. A
     * null event is ignored.
     */
    public void onEventMainThread(OnNotifyMyTransInfo orderItemInfo){
        if(null != orderItemInfo) {
            list.get(mRefreshPosition).order_status = orderItemInfo.order_status;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over list. Items and item ids are just positions, and each row is rebound from list
     * through its ViewHolder.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row stores its holder as the view tag, so a reused row skips inflating and the
            // view lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_free, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FreeTransInnerInfo info = list.get(position);
            holder.bindData(info, position);
            return convertView;
        }
    }

    /**
     * Caches one row's child views and binds an order into them. A holder stays with its row view
     * through every recycle.
     */
    class ViewHolder {
        private View root;
        private CircleImageView headIcon;
        private ImageView emptyImg;
        private RatioLayout ratioLayout;
        private CircleImageView transIcon;
        private ImageView transImg;
        private TextView name;
        private TextView createTime;
        private TextView lang;
        private TextView content;
        private TextView transNum;
        private TextView accept;
        private View recordWrap;
        private TextView transDuration;
        private ImageView playIcon;
        private View imgWrap;
        private TextView imgDesc;

        public ViewHolder(View convertView) {
            root = convertView;
            headIcon = (CircleImageView) convertView.findViewById(R.id.head_icon);
            emptyImg = (ImageView) convertView.findViewById(R.id.cover);
            ratioLayout = (RatioLayout) convertView.findViewById(R.id.free_image_ratiolayout);
            transIcon = (CircleImageView) convertView.findViewById(R.id.trans_icon);
            transImg = (ImageView) convertView.findViewById(R.id.trans_img);
            name = (TextView) convertView.findViewById(R.id.name);
            createTime = (TextView) convertView.findViewById(R.id.time);
            lang = (TextView) convertView.findViewById(R.id.lang);
            content = (TextView) convertView.findViewById(R.id.content);
            transNum = (TextView) convertView.findViewById(R.id.trans_num);
            accept = (TextView) convertView.findViewById(R.id.accept);
            recordWrap = convertView.findViewById(R.id.record_wrap);
            transDuration = (TextView) convertView.findViewById(R.id.record_time);
            playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            // The accept label is hidden once, when the row is created; bindData never shows it
            // again.
            accept.setVisibility(View.GONE);
            imgWrap = convertView.findViewById(R.id.img_wrap);
            imgDesc = (TextView) convertView.findViewById(R.id.img_description);
        }

        /**
         * Picks the row body by priority: an image if translate_img is set, otherwise a voice clip
         * if translate_voice is set, otherwise the text. The position tag is set first because
         * isPlayingRowBound compares against it.
         */
        public void bindData(final FreeTransInnerInfo orderInfo, final int position) {
            transDuration.setTag(position);
            ImageUtils.get().display(headIcon, orderInfo.userAvatar, R.drawable.icon_user_defualt);
            if (!TextUtils.isEmpty(orderInfo.translate_img)) {
                content.setVisibility(View.GONE);
                recordWrap.setVisibility(View.GONE);
                imgWrap.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderInfo.translate_text)) {
                    imgDesc.setText(orderInfo.translate_text);
                    imgDesc.setVisibility(View.VISIBLE);
                } else {
                    imgDesc.setVisibility(View.GONE);
                }
                ImageUtils.get().display(transImg, orderInfo.translate_img);
//图片比例
                String[] fileNames = orderInfo.translate_img.split("_");
                // Reads the second and third underscore-separated parts of the image name as width
                // and height. For example, "x_640_480_y" gives a ratio of 640 / 480 ≈ 1.33. A
                // missing or non-numeric part falls back to 1.0.
                try {
                    int width = Integer.valueOf(fileNames[1]);
                    int height = Integer.valueOf(fileNames[2]);
                    float ratio = width * 1.0f / height;
                    ratioLayout.setPicRatio(ratio);
                } catch (Exception e) {
                    ratioLayout.setPicRatio(1.0f);
                }
            } else if (!TextUtils.isEmpty(orderInfo.translate_voice)) {
                content.setVisibility(View.GONE);
                imgWrap.setVisibility(View.GONE);
                recordWrap.setVisibility(View.VISIBLE);
                final String url = orderInfo.translate_voice;
                String fileDuration = "0";
                // The duration text is whatever lies between the last underscore and the last dot
                // of the URL; for example, "v_abc_12.amr" gives "12". With no underscore it stays
                // "0". With no dot, or a dot before the last underscore, substring throws, which
                // is caught and also leaves "0".
                try {
                    if (url.contains("_")) {
                        fileDuration = url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transDuration.setText(getResources().getString(R.string.free_record_time, "0", fileDuration));
                // When the playing clip's row is rebound onto a recycled view, that view becomes
                // the player's target, so progress follows the clip.
                if (position == currentPlayingPosition) {
                    currentPlayingTime = transDuration;
                    currentPlayingBtn = playIcon;
                }
                // The button shows as selected only at the playing position while the player
                // reports playing; every other reused row is cleared.
                playIcon.setSelected(position == currentPlayingPosition && AudioPlayerManager.get().isPlaying());
                final String finalFileDuration = fileDuration;
                recordWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cache name is the URL's last path segment including its leading
                        // slash, so appending it to the cache directory path places the file
                        // inside that directory.
                        String fileName = url.substring(url.lastIndexOf("/"));
                        final String filePath = getCacheDir().getPath() + fileName;
                        Logg.e("filePath: " + filePath);
                        File file = new File(filePath);
                        // The first tap on an uncached clip downloads it into a temporary file it
                        // creates, which is moved into place and played only on success.
                        if (!file.exists()) {
                            // add returns false when the path is already in the set, so repeated
                            // taps during one download do not start a second one.
                            if (!downloadingPaths.add(filePath)) {
                                return;
                            }
                            final File tempFile = new File(filePath + ".tmp");
                            // A failure to create the temp file is only logged; the download is
                            // still handed the same file.
                            try {
                                tempFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            DownloadManager.get().download(url, tempFile, new DownloadManager.DownloadCallBack() {
                                @Override
                                public void onSuccess(File downloaded) {
                                    Logg.e("下载成功...");
                                    downloadingPaths.remove(filePath);
                                    // The clip is published under its final name only after a
                                    // complete download. If the rename fails, the partial copy is
                                    // deleted and nothing plays, so the next tap downloads it
                                    // again.
                                    if (!downloaded.renameTo(file)) {
                                        downloaded.delete();
                                        return;
                                    }

                                    // On success the clip plays at once. This row's views and
                                    // position become the player's target before the listener and
                                    // the data source are set.
                                    currentPlayingTime = transDuration;
                                    currentPlayingBtn = playIcon;
                                    currentPlayingPosition = position;
                                    initPlayerListener(finalFileDuration);
                                    AudioPlayerManager.get().setDataSource(file.getPath());
                                    AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                                    currentPlayingRecord = file.getPath();
                                }

                                @Override
                                public void onLoading(int progress) {
                                    Logg.e("下载中..." + progress);
                                }

                                @Override
                                public void onFailed() {
                                    Logg.e("下载失败...");
                                    // Removing the path and the temp file lets a later tap retry
                                    // from scratch.
                                    downloadingPaths.remove(filePath);
                                    tempFile.delete();
                                }
                            });
                        } else {
                            // A cached file that differs from the last started one switches
                            // playback to it. The same file pauses if it is playing; otherwise it
                            // resumes at the saved position.
                            if (currentPlayingRecord != null && !currentPlayingRecord.equals(file.getPath())) {
                                Logg.e("不同音频文件...");
                                // The previously targeted row's label and button are reset before
                                // the target moves to this row.
                                if (currentPlayingTime != null) {
                                    currentPlayingTime.setText(getResources().getString(R.string.free_record_time, 0, finalFileDuration));
                                }
                                if (currentPlayingBtn != null) {
                                    currentPlayingBtn.setSelected(false);
                                }

                                currentPlayingTime = transDuration;
                                currentPlayingBtn = playIcon;
                                currentPlayingPosition = position;
                                initPlayerListener(finalFileDuration);

                                // Stops the old clip and redraws, so recycled rows drop their
                                // selected state before the new clip starts.
                                AudioPlayerManager.get().stop();
                                adapter.notifyDataSetChanged();

                                AudioPlayerManager.get().setDataSource(file.getPath());
                                AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                                currentPlayingRecord = file.getPath();
                            } else {
                                // Tapping the playing clip stores its position and stops it; the
                                // next tap on the same clip then takes the resume branch below.
                                if (AudioPlayerManager.get().isPlaying()) {
                                    currentPalyingDuratoin = AudioPlayerManager.get().getCurrentPosition();
                                    AudioPlayerManager.get().stop();
                                } else {
                                    //本地文件播放；
                                    currentPlayingTime = transDuration;
                                    currentPlayingBtn = playIcon;
                                    currentPlayingPosition = position;
                                    initPlayerListener(finalFileDuration);

                                    AudioPlayerManager.get().setDataSource(file.getPath());
                                    AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                                    // seekTo runs after start with the stored position, so a clip
                                    // paused at 5000 resumes there. After completion or an
                                    // activity pause the value is 0, and the clip restarts.
                                    AudioPlayerManager.get().seekTo((int)currentPalyingDuratoin);

                                    currentPlayingRecord = file.getPath();
                                }
                            }
                        }
                    }
                });
            } else {
                content.setVisibility(View.VISIBLE);
                imgWrap.setVisibility(View.GONE);
                recordWrap.setVisibility(View.GONE);
            }
            // The translator icon shows the signed-in user's avatar on every row, not a value
            // taken from the order.
            ImageUtils.get().display(transIcon, getUserInfo().getAvatar(), R.drawable.icon_user_defualt);
            name.setText(orderInfo.userName);
            // create_time is parsed as a whole number and scaled by 1000 before formatting. A
            // non-numeric value throws NumberFormatException.
            createTime.setText(DateUtils.c2bChatListGetDateByTimestamp(MyTransActivity.this,
                    Long.parseLong(orderInfo.create_time) * 1000));
            lang.setText(orderInfo.getLang());
            content.setText(orderInfo.translate_text);


            Logg.d(TAG, "orderInfo.order_status==" + orderInfo.order_status);
            Logg.d(TAG, "OrderItemInfo.OrderStatus_Completed==2");

            // Status 2 shows the completed label in grey, 0 shows the canceled label in grey, and
            // any other value shows the waiting label in red.
            if (orderInfo.order_status == 2) {
                transNum.setText(R.string.free_order_complete);
                transNum.setTextColor(ContextCompat.getColor(MyTransActivity.this, R.color.french_grey));
            } else if (orderInfo.order_status == 0) {
                transNum.setText(R.string.free_trans_canceled);
                transNum.setTextColor(ContextCompat.getColor(MyTransActivity.this, R.color.french_grey));
            } else {
                transNum.setText(R.string.free_order_watting_result);
                transNum.setTextColor(ContextCompat.getColor(MyTransActivity.this, R.color.red));
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the position before opening the detail screen makes a later
                    // OnNotifyMyTransInfo event update this row.
                    mRefreshPosition = position;
                    Intent i1 = new Intent(MyTransActivity.this, FreeTransDetailActivity.class);
                    i1.putExtra("orderInfoFromMine", orderInfo);
                    startActivity(i1);
                }
            });
        }
    }
}
