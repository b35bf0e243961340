/*
 * Shows a paged banner of images loaded from URLs, with a row of dots under it and an optional
 * timed advance. Layout attributes are read once at construction. setImageUrls then builds one
 * ImageView and one dot per URL inside the inflated layout, installs the pager adapter and page
 * listener, and starts the timer when auto play is on. The timer runs on its own thread: it bumps
 * the shared currentItem and posts to a Handler, which moves the pager on the thread that built
 * this view. Page changes, whether swiped or timed, write currentItem back, recolour the dots and
 * notify the optional listener.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

    //使用universal-image-loader读取网络图片
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One page view per URL, in URL order, so index i here matches imageUrls[i] and dot i in
     * dotViewsList.
     */
    private List<ImageView> imageViewsList;
    private List<View> dotViewsList;
    private ViewPager viewPager;

    private Context context;
    /**
     * Set only through setImageUrls; the click and page-select handlers index it by currentItem,
     * so it has to stay as long as imageViewsList.
     */
    private String[] imageUrls;

//--自定义控件三种初始化模式----------------------------------------------------------------------------------

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor both attribute parsing and list setup are skipped, so the view
        // stays an empty frame there.
        if (!isInEditMode()){
            initializeParameters(context, attrs);
            // The lists must exist before setImageUrls runs, because initUI clears and refills
            // them.
            initData();
        }
    }

    //默认图片
    private static final int DEFAULT_DRAWABLE = R.drawable.default_advert;
    //开切换圆点
    private static final boolean SHOW_DOT = true;
    //自动轮播
    private static final boolean AUTO_PLAY = true;
    //轮播间隔时间,单位：秒
    private static final int TIME_INTERVAL = 5;
    //轮播图片数量
    private static final int IMAGE_COUNT = 5;
    //是否支持手势滑动，默认是支持
    private static final boolean SUPPORT_HAND = true;

//-----轮播控件属性的设置---------------------------------------------------------------------------------------------------------------------------------------------

    //是否显示圆点
    private boolean showDot = SHOW_DOT;

    //是否自动播放
    private boolean autoPlay = AUTO_PLAY;

    //默认图片
    private int defaultDrawable = DEFAULT_DRAWABLE;

    //轮播间隔时间，单位：秒
    private int interval = TIME_INTERVAL;

    //是否支持手势滑动
    private boolean supportHand = SUPPORT_HAND;

    //是否全屏
    private boolean fullScreen;

    //解析属性
    private void initializeParameters(Context context, AttributeSet attrs){
        this.context = context;

        // Any attribute not set in XML falls back to the constants above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideshowview);

        showDot = a.getBoolean(R.styleable.slideshowview_showDot, SHOW_DOT);

        defaultDrawable = a.getResourceId(R.styleable.slideshowview_defaultDrawable, DEFAULT_DRAWABLE);

        // Seconds; passed unchanged as the period of the timer in startPlay.
        interval = a.getInteger(R.styleable.slideshowview_interval, TIME_INTERVAL);

        autoPlay = a.getBoolean(R.styleable.slideshowview_autoPlay, AUTO_PLAY);

        supportHand = a.getBoolean(R.styleable.slideshowview_supportHand, SUPPORT_HAND);

        fullScreen = a.getBoolean(R.styleable.slideshowview_fullScreen, false);
        // All reads must come before recycle, which hands the array back to the system.
        a.recycle();
        // Full-screen mode overrides any defaultDrawable attribute, so setting both leaves the
        // start image as the placeholder.
        if (fullScreen){
            defaultDrawable = R.drawable.default_start;
        }
    }

//--属性的外部设置------------------------------------------------------------------------------------------------------------------------

    public void setDefaultDrawable(int defaultDrawable){
        // Applies to pages built by a later setImageUrls and to pages the adapter instantiates
        // afterwards; pages already loaded keep their image.
        this.defaultDrawable = defaultDrawable;
    }

    public void setImageUrls(String[] imageUrls){
        // Each call with a non-empty array rebuilds every page and dot from it; a null or empty
        // array leaves the earlier pages in place.
        this.imageUrls = imageUrls;
        initUI(context);
        if (autoPlay) {
            startPlay();
        }
    }

//--启动动画-----------------------------------------------------------------------------------------------------------------------------

    private ScheduledExecutorService scheduledExecutorService;

    private void startPlay(){
        // The earlier executor is shut down first, so a repeated setImageUrls does not leave the
        // old timer running beside the new one.
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes one second after start, then one every interval seconds: with
        // interval 5, moves happen at 1 s, 6 s, 11 s and so on.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, interval, TimeUnit.SECONDS);
    }

    public void stopPlay(){
        if (scheduledExecutorService != null) {
            // shutdown stops further periodic runs of the task; the field keeps the old executor
            // until startPlay replaces it.
            scheduledExecutorService.shutdown();
        }
    }

//--控件初始化数据----------------------------------------------------------------------------------------------------------------

    private void initData(){
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
    }

//--控件UI--------------------------------------------------------------------------------------------------------------------------

    private void initUI(Context context){
        if (imageUrls == null || imageUrls.length == 0){
            return;
        }
        // Pages and dots of an earlier call are dropped, so a new set of URLs replaces them.
        removeAllViews();
        imageViewsList.clear();
        dotViewsList.clear();
        currentItem = 0;
        // With attachToRoot true the layout's views become children of this frame, where the
        // findViewById calls below look for them.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);

        LinearLayout dotLayout = (LinearLayout)findViewById(R.id.dotLayout);
        if (!showDot){
            // INVISIBLE hides the dots but keeps the space the row takes.
            dotLayout.setVisibility(View.INVISIBLE);
        }
        // Drops any views the layout resource itself placed in the dot row, so the row holds
        // exactly one dot per URL.
        dotLayout.removeAllViews();

        for (int i = 0; i < imageUrls.length; i ++){
            ImageView view =  new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The URL is kept as the view's tag; instantiateItem reads it back to load the image.
            view.setTag(imageUrls[i]);
            if (i == 0){
                // Only the first page gets the placeholder as a background up front; the other
                // pages get it through the loader options when instantiated.
                view.setBackgroundResource(defaultDrawable);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSlideShowViewEventListener != null){
                        // The handler reads currentItem at click time rather than the loop index,
                        // which the anonymous class cannot capture; the page on screen is the one
                        // whose index currentItem holds.
                        onSlideShowViewEventListener.onClickItem(currentItem, imageUrls[currentItem]);
                    }
                }
            });
            imageViewsList.add(view);

            ImageView dotView =  new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot is 5 dp square, converted through Utils.dip2px, while the 4 set as margins
            // are plain pixels.
            params.width = Utils.dip2px(5.0F);
            params.height = Utils.dip2px(5.0F);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        // removeAllViews dropped the old pager, so the freshly inflated one carries only the
        // listener added here.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        if (!supportHand){
            viewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch events that reach the pager, so its own
                    // swipe handling never runs and only the timer changes pages.
                    return true;
                }
            });
        }
    }

    //对外事件接口
    OnSlideShowViewEventListener onSlideShowViewEventListener;

    public void setOnSlideShowViewEventListener(OnSlideShowViewEventListener onSlideShowViewEventListener){
        this.onSlideShowViewEventListener = onSlideShowViewEventListener;
    }

//--图片滚动任务----------------------------------------------------------------------------------------------------------------------

    public interface OnSlideShowViewEventListener{
        //浏览事件
        void onSlideItem(int index, String tag);

        //点击事件
        void onClickItem(int index, String tag);
    }

    /**
     * volatile because the timer thread writes it while the main thread reads and writes it in the
     * handler, clicks and page selection.
     */
    private volatile int currentItem = 0;

    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Only this task locks on the pager in this class.
            synchronized (viewPager) {
                // Wraps to 0 after the last page: with 5 images, 4 becomes (4 + 1) % 5 = 0.
                currentItem = (currentItem + 1)% imageViewsList.size();
                // Views may only be changed on their own thread, so the task posts an empty
                // message and the handler applies the index there.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads currentItem at delivery time, so the latest value is used; the page change
            // then comes back through onPageSelected, which writes the same index.
            viewPager.setCurrentItem(currentItem);
        }
    };

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True while the last scroll state seen was settling; read only when the pager goes idle.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // A drag that ends without settling leaves this false.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                // A page change under way blocks the wrap below.
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                // A drag past the last page jumps to the first, and one past the first jumps to
                // the last.
                case ViewPager.SCROLL_STATE_IDLE:
                    // With 5 pages, a drag on page 4 that cannot move goes DRAGGING then IDLE and
                    // jumps to 0; one that settles goes through SETTLING first and stays. The jump
                    // itself settles, so its own IDLE does not bounce back.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps currentItem in step with swipes, so the timer continues from the page the user
            // chose.
            currentItem = pos;
            if (onSlideShowViewEventListener != null){
                onSlideShowViewEventListener.onSlideItem(currentItem, imageUrls[currentItem]);
            }

            // Exactly one dot, the one at pos, gets the focus drawable; every other dot gets the
            // blur one.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i)
                            .setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a reference comparison
            // is enough.
            return view == object;
        }

        /**
         * No pager state is saved or restored; pages are always rebuilt from imageViewsList.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in imageViewsList, so instantiateItem can
            // add it back later.
            container.removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = imageViewsList.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Adding "" turns the stored tag into a String. defaultDrawable fills all three option
            // slots of Common.buildDisplayImageOptions, and the image is requested again each time
            // the page is instantiated.
            imageLoader.displayImage(imageView.getTag() + "", imageView, Common.buildDisplayImageOptions(defaultDrawable, defaultDrawable, defaultDrawable));
            container.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

    }

}
