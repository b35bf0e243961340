/*
 * A LinearLayout that inflates a text view over an underline and shows either a selected or a
 * normal look. The constructor chain first inflates the children and caches the colors, then
 * applies the text and selected attributes from XML, then paints. setSelected stores the flag and
 * repaints. When selected, the text and underline take the underline color; otherwise the text is
 * black and the underline white.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zu.caeexpo.R;

/**
 * 描述: 底部带下划线的按钮
 */
public class UnderlineButton extends LinearLayout {

    /**
     * 是否选中
     */
    private boolean mSelected = false;

    private TextView mTextView = null;
    private LinearLayout mUnderline = null;
    /**
     * 选中状态的颜色
     */
    private int selectedColor;
    /**
     * 非选中状态的颜色
     */
    private int normalColor;

    private Context mContext = null;

    public UnderlineButton(Context context) {
        this(context, null);
    }

    public UnderlineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeControls(context);
        // The order matters: initializeControls sets mContext and the child views that
        // setCustomAttributes and changeColor dereference.
        setCustomAttributes(attrs);
        changeColor();
    }

    /**
     * 设置控件是否选中
     */
    @Override
    public void setSelected(boolean selected) {
        // This override does not call super, so the View's own selected and drawable state are
        // left unchanged and only mSelected drives the look.
        mSelected = selected;
        changeColor();
    }

    /**
     * 控件是否选中
     */
    public boolean getSelected() {
        return mSelected;
    }

    /**
     * 设置控件的自定义属性
     */
    private void setCustomAttributes(AttributeSet attrs) {
        // The text and the initial selected state from the underlinebutton styleable.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.underlinebutton);
        String text = a.getString(R.styleable.underlinebutton_text);
        mTextView.setText(text);
        // When the attribute is absent, mSelected defaults to false; the constructor's changeColor
        // call applies it afterwards.
        mSelected = a.getBoolean(R.styleable.underlinebutton_selected, false);
        // The TypedArray must not be read after it is recycled, so both values are taken before
        // this call.
        a.recycle();
    }

    /**
     * 初始化控件
     */
    private void initializeControls(Context context) {
        // 获取控件布局资源
        LayoutInflater.from(context).inflate(R.layout.layout_underlinebutton, this, true);
        mContext = context;
        mTextView = (TextView) findViewById(R.id.ctrl_text);

        mUnderline = (LinearLayout) findViewById(R.id.ctrl_underline);

        selectedColor = mContext.getResources().getColor(R.color.colorUnderline);
        normalColor = mContext.getResources().getColor(R.color.colorBlack);
    }

    /**
     * 改变控件的样式
     */
    private void changeColor() {
        int color;
        // 根据状态改变文本和下划线的颜色
        if (mSelected) {
            color = selectedColor;
            mUnderline.setBackgroundColor(color);
        } else {
            color = normalColor;
            // The white is looked up from resources on each call, unlike the two colors cached in
            // initializeControls.
            mUnderline.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }
        mTextView.setTextColor(color);
    }

}
