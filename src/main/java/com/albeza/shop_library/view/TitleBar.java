/*
 * A title bar built from an inflated layout, with a left back button, a title and two right-hand
 * views, set up from XML attributes and then through setters. A tap on the left view goes to its
 * listener if one is set, and otherwise finishes the Activity found by unwrapping the view's
 * context. A tap on the first right view only reaches its listener. The height is forced to the
 * 48dp minimum unless the parent sets it exactly, and setters that give a view text or an icon
 * also make it visible.
 */
package com.albeza.shop_library.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ABPixelUtil;

public class TitleBar extends RelativeLayout {

    public interface LeftBtnOnClickListener {
        void onClick(View v);
    }

    public interface RightBtnOnClickListener {
        void onClick(View v);
    }

    private final TextView tvLeft;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final TextView tvRightSecond;
    /**
     * While this is null, a left tap finishes the Activity instead.
     */
    private LeftBtnOnClickListener leftListener;
    /**
     * While this is null, right taps do nothing; the second right view gets no click handler here.
     */
    private RightBtnOnClickListener rightListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_title_bar, this, true);
        setMinimumHeight(ABPixelUtil.dp2px(context, 48));
        // A background from the XML is kept; only a bar with none gets white.
        if (getBackground() == null) {
            setBackgroundResource(R.color.lib_white);
        }
        tvLeft = findViewById(R.id.lib_title_left);
        tvTitle = findViewById(R.id.lib_title_text);
        tvRight = findViewById(R.id.tv_right);
        tvRightSecond = findViewById(R.id.tv_rightsecond);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tvTitle.setText(a.getString(R.styleable.TitleBar_title_text));
        tvLeft.setText(a.getString(R.styleable.TitleBar_left_text));
        // Without a left_icon attribute the back arrow is used, and setLeftResource also makes the
        // view visible. The show_left line must therefore come after it, or it could not hide the
        // view.
        setLeftResource(a.getResourceId(R.styleable.TitleBar_left_icon, R.drawable.lib_ic_back));
        tvLeft.setVisibility(a.getBoolean(R.styleable.TitleBar_show_left, true) ? VISIBLE : GONE);
        String rightText = a.getString(R.styleable.TitleBar_right_text);
        // Each right view changes only if its attribute is given; setRightText and
        // setRightResource both make the view visible.
        if (rightText != null) {
            setRightText(rightText);
        }
        int rightIcon = a.getResourceId(R.styleable.TitleBar_right_icon, 0);
        if (rightIcon != 0) {
            setRightResource(rightIcon);
        }
        a.recycle();

        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                    // Returning here means a custom listener replaces the default finish instead
                    // of running before it.
                    return;
                }
                // getContext() may be a wrapper, such as a theme wrapper around the Activity, so
                // it is unwrapped rather than cast.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    /** A bar of its minimum height unless its parent fixes one: a wrap_content RelativeLayout with a bottom-aligned line would fill the screen. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static Activity findActivity(Context context) {
        // Follows base contexts until one is an Activity; an application context unwraps to a base
        // that is not a wrapper, so the loop ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setTitleTextColor(int colorRes) {
        // colorRes is a colour resource id that is resolved here, not a colour value.
        tvTitle.setTextColor(getResources().getColor(colorRes));
    }

    public void setTitleBg(int res) {
        setBackgroundResource(res);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
        tvLeft.setVisibility(VISIBLE);
    }

    public void setLeftResource(int drawableRes) {
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        tvLeft.setVisibility(VISIBLE);
    }

    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
        this.rightListener = listener;
    }

    public void setShowRight(int visibility) {
        // Takes a View visibility constant such as GONE, not a boolean.
        tvRight.setVisibility(visibility);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    public void setRightTextView(String text) {
        setRightText(text);
    }

    public void setRightTextAndColor(String text, int colorRes) {
        tvRight.setTextColor(getResources().getColor(colorRes));
        setRightText(text);
    }

    public void setRightResource(int drawableRes) {
        tvRight.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        tvRight.setVisibility(VISIBLE);
    }

    public TextView getTv_right() {
        return tvRight;
    }

    public void setShowSecondRight(boolean show) {
        tvRightSecond.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightSecondResource(int drawableRes) {
        // Sets only the icon; unlike setRightResource, it leaves the view's visibility as it is.
        tvRightSecond.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
