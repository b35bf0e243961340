/*
 * Image switcher that shows an array of drawables, steps forward every two seconds on a Handler,
 * and lets a horizontal swipe move one image either way. The timer and swipes share
 * currentPosition, which wraps at both ends, and each change reports the new index to an optional
 * listener. The auto-advance chain ends when it lands on the last index and is restarted by
 * setDrawables.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.zu.caeexpo.R;

/**
 * 轮播图片组件
 * 
 *
 */
public class CarouselImageSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory, View.OnTouchListener {
	Context mContext;
	private float downX;
	private int currentPosition;
	private Drawable[] drawables;
	/**
	 * Delay between auto-advance steps, in milliseconds.
	 */
	private int delayMillis = 2 * 1000;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Steps forward first, then checks the index. Example with three images: it starts at
			// 0, after 2 s moves to 1 and reposts, and after 4 s moves to 2, the last, then drops
			// the handler instead of reposting.
			moveLeftToRight();
			if (currentPosition == drawables.length - 1) {
				handler = null;
			} else {
				handler.postDelayed(this, delayMillis);
			}
		}
	};

	public CarouselImageSwitcher(Context context) {
		super(context);
		this.mContext = context;
		setFactory(this);
		setOnTouchListener(this);
	}

	public CarouselImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setFactory(this);
		setOnTouchListener(this);
	}

	public interface OnSwitchListener {
		void onSwitched(int index);
	}

	OnSwitchListener onSwitchListener = null;

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	/**
	 * 设置图片
	 * 
	 * @param drawables
	 */
	public void setDrawables(Drawable[] drawables) {
		// drawables must be non-empty because index 0 is shown at once. Each call starts the
		// auto-advance again in place of an earlier one.
		this.drawables = drawables;
		this.setImageDrawable(drawables[0]);
		currentPosition = 0;
		// Recreated here because the runnable sets the handler to null when it stops.
		if (handler == null) {
			handler = new Handler();
		}
		// Removing the pending run first keeps at most one chain posted when setDrawables is
		// called again.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * 停止
	 */
	public void stop() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			downX = event.getX(); // 获取手指按下的X坐标
			break;
		case MotionEvent.ACTION_UP: // 抬起
			float upX = event.getX(); // 获取手指抬起的X坐标
			// A finger moving right shows the previous image and one moving left shows the next;
			// an up at the same X changes nothing.
			if (upX > downX) {
				moveRightToLeft();
			}
			if (upX < downX) {
				moveLeftToRight();
			}
			break;
		}
		// Returning true consumes the down event, which is what lets this listener receive the
		// matching up.
		return true;
	}

	/**
	 * 从右到左移动
	 */
	private void moveRightToLeft() {
		this.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
		this.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
		// Steps back, wrapping from 0 to the last index.
		currentPosition--;
		if (currentPosition < 0) {
			currentPosition = drawables.length - 1;
		}
		this.setImageDrawable(drawables[currentPosition]);
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(currentPosition);
		}
	}

	/**
	 * 从左到右移动
	 */
	private void moveLeftToRight() {
		this.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
		this.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
		currentPosition++;
		if (currentPosition >= drawables.length) {
			currentPosition = 0;
		}
		this.setImageDrawable(drawables[currentPosition]);
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(currentPosition);
		}
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

}
