/*
 * Plays a looping pop-in effect inside a container. Icons appear at random spots, fade and scale
 * in and out over three seconds, and each is replaced by a new one when it ends. The constructor
 * loads the ten icon bitmaps. startRandomAnim reads the container size, builds one random spot per
 * icon and posts the shared ShowAnimTask, which adds icons and re-posts itself from each
 * animation's end. cancelAnim stops that chain and needs startRandomAnim to have run first,
 * because it uses the stored container.
 */
package com.obletro.stb.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmenex.ycommon.utils.DisplayUtil;
import com.obletro.stb.R;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AnimManager {

	// 顶层容器
	private ViewGroup group;

	private boolean hasMeasured;

	private int height;

	private int width;

	private List<Coordinate> randomCoordinates = new ArrayList<Coordinate>();

	private Map<Integer, Bitmap> iconsMap = new LinkedHashMap<Integer, Bitmap>();

	// 动画总时长
	private final int animTime = 3000;

	private Context context;

	private int iconSizeWidth;

	private int iconSizeHeight;

	private ShowAnimTask task;

	private Random random;

	private int[] animIcons;

	private List<Animator> runningAnims = new ArrayList<Animator>();

	/**
	 * Read in onAnimationEnd. cancel() also ends an animator, so without this flag each cancelled
	 * icon would post a new one.
	 */
	private boolean cancelled;

	public AnimManager(Context context) {
		this.context = context;
		// 获取要显示的图标尺寸
		iconSizeWidth = DisplayUtil.dip2px(context, 50);
		iconSizeHeight = DisplayUtil.dip2px(context, 50);
		task = new ShowAnimTask();
		random = new Random();
		animIcons = new int[] {

				R.drawable.order_watting_01, R.drawable.order_watting_02,
				R.drawable.order_watting_03, R.drawable.order_watting_04,
				R.drawable.order_watting_05, R.drawable.order_watting_06,
				R.drawable.order_watting_07, R.drawable.order_watting_08,
				R.drawable.order_watting_09, R.drawable.order_watting_10
		};
		initIconsMap(animIcons);
	}

	private void initIconsMap(int[] arrs) {
		// 保存小方块
		for (int i = 0; i < arrs.length; i++) {
			iconsMap.put(arrs[i], S2BUtils.readBitmap(context, arrs[i]));
		}
	}

	/**
	 * 开始动画
	 */
	public void startRandomAnim(ViewGroup group) {
		this.group = group;
		cancelled = false;
		// If the container is not measured yet, size is read from the first pre-draw callback and
		// the animation is started from there.
		if (group.getMeasuredHeight() == 0) {
			ViewTreeObserver vto = group.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// hasMeasured lets only the first pre-draw act; the listener stays registered
					// and returns true so drawing is never held back.
					if (!hasMeasured) {
						// 获取父容器高度
						height = group.getMeasuredHeight();
						// 获取父容器宽度
						width = group.getMeasuredWidth();

						hasMeasured = true;

						createRandomPoint();

						group.post(task);

					}
					return true;
				}
			});
		} else {
			height = group.getMeasuredHeight();
			width = group.getMeasuredWidth();
			hasMeasured = true;
			createRandomPoint();
			group.post(task);
		}
	}

	/**
	 * Each spot keeps a 50dp inset from the left and top and at least 50dp on the far side, so
	 * width and height must exceed 100dp or nextInt throws. For example, a 1080px-wide container
	 * at density 3 gives nextInt(780) + 150, so x falls in 150..929, which leaves room for the
	 * 150px icon.
	 */
	private List<Coordinate> createRandomPoint() {
		randomCoordinates.clear();
		for (int i = 0; i < animIcons.length; i++) {

			// 随机出x,y
			int x = random.nextInt(width - DisplayUtil.dip2px(context, 100))
					+ DisplayUtil.dip2px(context, 50);
			int y = random.nextInt(height - DisplayUtil.dip2px(context, 100))
					+ DisplayUtil.dip2px(context, 50);

			randomCoordinates.add(new Coordinate(x, y, animIcons[i]));
		}

		return randomCoordinates;

	}

	class ShowAnimTask implements Runnable {

		/**
		 * Starts at 3 for the first run, which staggers its icons; the re-posts in run set it to 1
		 * and nothing sets it back to 3.
		 */
		int count = 3;

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public void run() {
			for (int i = 0; i < count; i++) {

				// 生成要显示的imageview
				final ImageView view = new ImageView(context);
				// 找到一个随机点
				final int randomIndex = random.nextInt(randomCoordinates.size());
				Coordinate coordinate = randomCoordinates.get(randomIndex);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						iconSizeWidth, iconSizeWidth);
				lp.leftMargin = coordinate.x;
				lp.topMargin = coordinate.y;
				// 获取bitmap
				Bitmap bitmap = iconsMap.get(coordinate.id);
				// 设置要显示的内容
				view.setImageBitmap(bitmap);
				// The tag holds the spot index. If a live child already holds that index, the run
				// stops and re-posts itself for one icon, dropping any remaining iterations. Any
				// tagged child of the container must carry an Integer for the cast below.
				view.setTag(randomIndex);

				// 如果是重复点，得重新刷

				for (int j = 0; j < group.getChildCount(); j++) {
					View v = group.getChildAt(j);
					if (v.getTag() != null
							&& randomIndex == (Integer) v.getTag()) {
						task.setCount(1);
						group.post(task);
						return;
					}
				}

				group.addView(view, lp);
				// Hidden until onAnimationStart, so an icon waiting out its start delay is not
				// drawn at full size.
				view.setVisibility(View.GONE);
				PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
						"alpha", 0f, 1f, 0f);
				PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
						"scaleX", 0f, 1f, 0f);
				PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat(
						"scaleY", 0f, 1f, 0f);
				ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
						view, pvhX, pvhY, pvhZ);

				anim.setDuration(animTime);
				runningAnims.add(anim);

				// First run only: start delays of 0, 1000 and 2000 ms for i = 0, 1, 2.
				if (count == 3) {
					anim.setStartDelay(i * 1000);
				}

				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						runningAnims.remove(animation);
						if (cancelled) {
							group.removeView(view);
							return;
						}

						// 重新启动时生成新的点
						createRandomPoint();

						// A fresh spot set is built first. removeCallbacks then drops any
						// still-pending post of the shared task, so animations that end before it
						// runs give only one new icon between them.
						group.removeView(view);
						// 去掉之前的task
						group.removeCallbacks(task);
						// 再次执行绘制
						task.setCount(1);
						group.post(task);
					}

				});

				anim.start();

			}

		}
	}

	/**
	 * 取消动画
	 */
	public void cancelAnim() {
		cancelled = true;
		group.removeCallbacks(task);
		// Iterates a copy because cancel() runs onAnimationEnd, which removes the animator from
		// runningAnims.
		for (Animator a : new ArrayList<Animator>(runningAnims)) {
			a.cancel();
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).clearAnimation();
			group.getChildAt(i).setBackgroundDrawable(null);
		}

		for (Map.Entry<Integer, Bitmap> entry : iconsMap.entrySet()) {
		}
		randomCoordinates.clear();
	}

	/**
	 * Pulses alpha 0 to 1 to 0 every 700 ms without end; the animator is not kept, so cancelAnim
	 * does not stop it.
	 */
	public void startCircleAplaAnim(View view) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0f,
				1f, 0f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX);
		anim.setDuration(700);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.start();
	}

	/**
	 * A spot's left and top margins in pixels, plus the drawable id that keys iconsMap.
	 */
	class Coordinate {
		int x;
		int y;
		int id;

		public Coordinate(int x, int y, int id) {
			this.x = x;
			this.y = y;
			this.id = id;
		}

	}

}
