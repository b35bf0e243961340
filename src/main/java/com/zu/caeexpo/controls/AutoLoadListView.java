/*
 * ListView that registers itself as its own scroll listener and reports, through one optional
 * callback, when scrolling stops with the last row on screen after the list has moved off its
 * first row. onScroll records the first visible position for that check and shows or hides an
 * optional footer view.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带自动加载功能的ListView
 *
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;
    private AutoLoadListViewEventListener autoLoadListViewEventListener;

    private View footerView = null;

    public AutoLoadListView(Context context) {
        super(context);
        this.context = context;
        initListView();
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListView();
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initListView();
    }

    private void initListView(){
        // Registering in every constructor means a later setOnScrollListener from outside would
        // replace this object and stop the bottom callback.
        setOnScrollListener(this);
        setFooterDividersEnabled(false);
    }

    public void initBottomView() {
    }

    /**
     * This fires when scrolling comes to rest with the first visible row past index 0 and the last
     * row on screen.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**
         * 滚到最底部，执行刷新
         */
        if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem != 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (autoLoadListViewEventListener != null) {
                autoLoadListViewEventListener.onScrollBottom();
            }
        }
    }

    /**
     * Cached from onScroll because onScrollStateChanged is not given the first visible position.
     * Example: with 30 rows, first visible 22 and last visible 29 equal to getCount()-1, an idle
     * state fires onScrollBottom; a list that never left row 0 does not.
     */
    private int firstVisibleItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        /**
         * 显示/隐藏结束提示信息
         */
        if (footerView != null) {
            // Footer is hidden while every item fits on screen and shown once some are scrolled
            // off.
            if (visibleItemCount == totalItemCount) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 滚动事件
     */
    public interface AutoLoadListViewEventListener {
        void onScrollBottom();
    }

    public void setAutoLoadListViewEventListener(AutoLoadListViewEventListener autoLoadListViewEventListener) {
        this.autoLoadListViewEventListener = autoLoadListViewEventListener;
    }
}
