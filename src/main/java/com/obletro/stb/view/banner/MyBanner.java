/*
 * Shows the banner list in a ViewPager whose adapter repeats the pictures LOOP times, with a row
 * of dots at the bottom. setData fills the list, rebuilds the pages and dots, and jumps to the
 * middle copy of the first picture. cycleTask, posted on the handler, advances one page every
 * CYCLE_TIME and reposts itself. startCycle removes any pending task before posting, so a touch
 * release, reattaching or new data restarts the timer rather than adding a second task. The page
 * index modulo the list size selects the picture, the dot and the click target.
 */
package com.obletro.stb.view.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obletro.stb.R;
import com.obletro.stb.entity.ADInfo;
import com.obletro.stb.entity.BannerInfo;
import com.obletro.stb.ui.NormalWebViewActivity;
import com.obletro.stb.view.cycle.CycleViewPagerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：pages through the banner pictures, turning to the next one every CYCLE_TIME ms (not while
 * touched) and endlessly in both directions, with one dot per picture. A tap opens the banner's
 * link in NormalWebViewActivity.
 */
public class MyBanner extends RelativeLayout {
    /**
     * Milliseconds between automatic page turns; it is also the wait after a touch ends or new
     * data arrive.
     */
    private static final long CYCLE_TIME = 4000;
    /**
     * The pager holds the pictures this many times over, starting in the middle, so it can be
     * swiped either way.
     */
    private static final int LOOP = 1000;

    private ViewPager pager;
    private LinearLayout dots;
    /**
     * setData clears and refills this one list, so the adapter and listeners always read the
     * current data.
     */
    private List<BannerInfo> datas = new ArrayList<BannerInfo>();
    private CycleViewPagerHandler handler;

    /**
     * 每一页由 Holder 创建视图并绑定图片
     */
    private CBViewHolderCreator<Holder<BannerInfo>> holderCreator = new CBViewHolderCreator<Holder<BannerInfo>>() {
        @Override
        public Holder<BannerInfo> createHolder() {
            return new ImageHolder();
        }
    };

    /**
     * Receives an index into datas, already reduced modulo its size by instantiateItem.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            BannerInfo info = datas.get(position);
            // A banner without a link is a plain picture.
            if (TextUtils.isEmpty(info.getPc_url())) {
                return;
            }
            // Only the banner's share fields are copied into the ADInfo that is passed to the web
            // page along with its url.
            ADInfo banner = new ADInfo();
            banner.setShareMessage(info.getShareMessage());
            banner.setShareImg(info.getShareImg());
            banner.setShareUrl(info.getShareUrl());
            banner.setShareType(info.getShareType());
            banner.setShareTitle(info.getShareTitle());
            Intent intent = new Intent(getContext(), NormalWebViewActivity.class);
            intent.putExtra("tag", getContext().getString(R.string.activity_details));
            intent.putExtra("url", info.getPc_url());
            intent.putExtra("banner", banner);
            intent.putExtra("token", "banner");
            getContext().startActivity(intent);
        }
    };

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            // Past the last page (size * LOOP) the pager jumps without animation to size * LOOP /
            // 2. LOOP is even, so that page is a multiple of the size and shows picture 0, the one
            // that would have come next. For example, with 3 banners page 2999 shows picture 2,
            // then page 1500 shows picture 0.
            if (next < pager.getAdapter().getCount()) {
                pager.setCurrentItem(next, true);
            } else {
                // 到达末尾后回到中间的同一张
                pager.setCurrentItem(datas.size() * LOOP / 2, false);
            }
            // Reposting from within run makes the turn repeat until removeCallbacks is called.
            handler.postDelayed(this, CYCLE_TIME);
        }
    };

    public MyBanner(Context context) {
        this(context, null);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new CycleViewPagerHandler(context);
        pager = new ViewPager(context);
        // The adapter is set before any data, so it starts with no pages.
        pager.setAdapter(new BannerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the page to its picture's dot; with one banner the dots row is empty, so
                // selectDot changes nothing.
                selectDot(position % datas.size());
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // The dots sit centred at the bottom, 8 dp above the edge.
        lp.bottomMargin = dp(8);
        addView(dots, lp);
    }

    /**
     * Shows these banners from the first one; null or empty shows none.
     */
    public void setData(List<BannerInfo> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every page from the new list.
        pager.getAdapter().notifyDataSetChanged();
        // One banner, or none, gives a single page at position 0 with no looping or cycling.
        pager.setCurrentItem(datas.size() > 1 ? datas.size() * LOOP / 2 : 0, false);

        dots.removeAllViews();
        if (datas.size() > 1) {
            for (int i = 0; i < datas.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotLp.leftMargin = dotLp.rightMargin = dp(3);
                dots.addView(dot, dotLp);
            }
            // The start page is a copy of picture 0, so its dot is selected first.
            selectDot(0);
        }
        startCycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度未写死时按宽高比 2:1 (a ViewPager does not size itself to its pages)
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // For example, 720 px wide gives 360 px high.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void selectDot(int index) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Opaque white marks the current dot and half-alpha white the others; a new drawable
            // is made for each dot on every call.
            shape.setColor(i == index ? 0xffffffff : 0x80ffffff);
            dots.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    private void startCycle() {
        handler.removeCallbacks(cycleTask);
        if (datas.size() > 1) {
            handler.postDelayed(cycleTask, CYCLE_TIME);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停轮播，抬起后重新计时
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(cycleTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Restarting gives a full CYCLE_TIME after the release; the event still goes on to the
            // pager.
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the reposting task would keep turning pages after the view leaves the
        // window.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // The result is truncated: at density 1.5, dp(3) is 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size() > 1 ? datas.size() * LOOP : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position modulo the list size picks the picture; with 3 banners, page 1500 shows
            // picture 0 and page 1501 shows picture 1.
            final int index = position % datas.size();
            // Each page gets its own holder and view; nothing is reused between pages.
            Holder<BannerInfo> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), index, datas.get(index));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(index);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for that page.
            container.removeView((View) object);
        }

        /**
         * New data rebuilds every page.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private static class ImageHolder implements Holder<BannerInfo> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // CENTER_CROP fills the page and cuts off whatever overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerInfo data) {
            // Glide loads the value of getPic() asynchronously into this holder's view.
            Glide.with(context).load(data.getPic()).into(imageView);
        }
    }
}
