/*
 * Renders an on-screen amount keypad and builds an amount string prefixed with ¥ in a bound
 * TextView as keys are pressed. When inflated, onFinishInflate walks the key layout, gives each
 * key an id parsed from its tag and routes its clicks to onClick, which maps ids to digits,
 * decimal point, backspace, double zero, clear and pay. keyPressed keeps the amount to at most
 * seven integer digits and two decimals. setTextView must be called before the first key press,
 * because typing and backspace write to the TextView without a null check.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import java.util.ArrayList;
import java.util.List;

public class Numpad extends LinearLayout implements OnClickListener {
    /**
     * Holds the amount being typed, always starting with ¥; it stays null until the first key
     * press or restart.
     */
    StringBuffer stringBuffer;
    View.OnClickListener lis;
    // 1. 定义成员变量
    Button btn_pay;
    private TextView textView;
    List<Float> list = new ArrayList<Float>();

    // 2. Numpad(context, attrs)方法的实现
    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_numpad, this, true);
    }

    // 3. Numpad(context)的实现
    public Numpad(Context context) {
        this(context, null);
    }

    // 4. 对ViewGroup的每个子View设置点击事件
    @Override
    protected void onFinishInflate() {
        // Keys are wired only in this callback, which LayoutInflater runs when the Numpad is
        // itself inflated from a layout; the key views already exist because the constructor
        // inflated view_numpad into this view.
        eventOnClick(this);
        super.onFinishInflate();
    }

    private void eventOnClick(ViewGroup viewGroup) {

        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View view = viewGroup.getChildAt(i);
            // Nested LinearLayouts are searched recursively and never get a click handler
            // themselves. Each Button or RelativeLayout key must carry an integer tag, and the one
            // tagged 15 must be a Button, since it is cast to become the pay button.
            if (view instanceof LinearLayout) {
                eventOnClick((ViewGroup) view);
            } else if (view instanceof Button || view instanceof RelativeLayout) {
                String tag = view.getTag().toString();
                int tagInt = Integer.parseInt(tag);
                view.setId(tagInt);
                view.setOnClickListener(this);
                if (tagInt == 15) {
                    btn_pay = (Button) view;
                }
            }
        }
    }

    // 5. 计算器键盘绑定文本组件
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    // 6. 收款键盘绑定监听事件
    public void setPayCardListener(OnClickListener lis) {
        this.lis = lis;
    }

    //8. 恢复键盘位初始值

    public void restart() {
        if (textView != null) {
            textView.setText("¥");
        }
        stringBuffer = new StringBuffer();
        stringBuffer.append("¥");

    }


    // 7. Button点击事件的实现
    @Override
    public void onClick(View view) {
        // Ids come from the key tags: 1 to 9 are those digits, 10 is 0, 11 the decimal point, 12
        // backspace, 13 double zero, 14 clear and 15 pay, which falls through to the empty
        // default.
        switch (view.getId()) {
            case 1:
                keyPressed("1");
                break;
            case 2:
                keyPressed("2");
                break;
            case 3:
                keyPressed("3");
                break;
            case 4:
                keyPressed("4");
                break;
            case 5:
                keyPressed("5");
                break;
            case 6:
                keyPressed("6");
                break;
            case 7:
                keyPressed("7");
                break;
            case 8:
                keyPressed("8");
                break;
            case 9:
                keyPressed("9");
                break;
            case 10:
                keyPressed("0");
                break;
            case 11:
                keyPressed(".");
                break;
            case 12:
                // Backspace does nothing before any input or when only ¥ is left, so the prefix is
                // never removed; for example ¥12.5 becomes ¥12.
                if (stringBuffer == null) {
                    return;
                }
                String s = stringBuffer.toString();
                if ("¥".equals(s)){
                    return;
                }
                stringBuffer.deleteCharAt(s.length() - 1);
                textView.setText(stringBuffer.toString());
                break;
            case 13:
                keyPressed("00");
                break;
            case 14:
                restart();
                break;
            case 15:
                if (lis != null) {
                    lis.onClick(view);
                }
            default:
                break;
        }

    }

    private void keyPressed(String str) {

        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
            stringBuffer.append("¥");
        }
        String s = stringBuffer.toString();
        // From the bare ¥ state, a decimal point becomes ¥0., while both 0 and 00 become ¥0.
        if ("¥".equals(s)) {
            if (str.equals(".")) {
                stringBuffer.append("0");
                stringBuffer.append(str);
                textView.setText(stringBuffer.toString());
            } else if (str.equals("0")) {
                stringBuffer.append(str);
                textView.setText(stringBuffer.toString());
            } else if (str.equals("00")) {
                stringBuffer.append("0");
                textView.setText(stringBuffer.toString());
            } else {
                stringBuffer.append(str);
                textView.setText(stringBuffer.toString());
            }
            return;
        }
        if (s.contains(".")) {
            if (str.equals(".")) {
                return;
            }
            // The distance from the point to the end counts the point itself, so 3 means two
            // decimals are already typed: ¥12.34 rejects further input, while at ¥12.3 a 00 adds
            // only one zero.
            if (s.length() - s.indexOf(".") == 3) {
                return;
            }
            if (s.length() - s.indexOf(".") == 2) {
                if ("00".equals(str)) {
                    stringBuffer.append("0");
                    textView.setText(stringBuffer.toString());
                    return;
                }
            }
            stringBuffer.append(str);
            textView.setText(stringBuffer.toString());
        } else {
            // The length includes the ¥, so 8 means seven integer digits, after which only a
            // decimal point is accepted; at seven characters, 00 adds a single zero to reach that
            // limit.
            if (s.length() == 8) {
                if (str.equals(".")) {
                    stringBuffer.append(str);
                    textView.setText(stringBuffer.toString());
                }
                return;
            } else if (s.length() == 7) {
                if ("00".equals(str)) {
                    stringBuffer.append("0");
                    textView.setText(stringBuffer.toString());
                    return;
                }
            }

            // 金额为"¥0"时替换掉开头的0
            boolean reset = false;
            // A lone leading zero is replaced rather than extended: ¥0 then 5 gives ¥5, ¥0 then 00
            // stays ¥0, and ¥0 then a point gives ¥0. with the zero kept.
            if ("¥0".equals(stringBuffer.toString()) && !".".equals(str)) {
                stringBuffer = new StringBuffer();
                stringBuffer.append("¥");
                reset = true;
            }
            if (reset) {
                stringBuffer.append("00".equals(str) ? "0" : str);
            } else {
                stringBuffer.append(str);
            }
            textView.setText(stringBuffer.toString());
        }

    }
    public void setPayBtnText(String str) {
       if (btn_pay != null) {
           btn_pay.setText(str);
       }
    }

}
