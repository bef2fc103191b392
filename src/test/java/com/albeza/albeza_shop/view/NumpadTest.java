/*
 * Drives a Numpad by clicking its keys, found by view tag, and reads the amount it writes into a
 * plain TextView. The assertions trace each tag's effect. Tag "11" adds a point, "12" deletes the
 * last character, "13" types a zero, "14" clears to "¥" and "15" pays. Text accumulates across
 * press calls within one test, so each expected value depends on the presses before it.
 */
package com.albeza.albeza_shop.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NumpadTest extends AppTest {
    private Numpad numpad;
    private TextView amount;

    @Before
    public void inflate() {
        ConnectDeviceActivity host = start(ConnectDeviceActivity.class, new Intent());
        numpad = new Numpad(host);
        // What the layout inflater calls once a layout holding the keypad is read.
        numpad.onFinishInflate();
        amount = new TextView(host);
        // The keys write into this view, which starts empty.
        numpad.setTextView(amount);
    }

    /**
     * Clicks the tagged keys in order and returns the display afterwards. The display is not reset
     * between calls.
     */
    private String press(String... tags) {
        for (String tag : tags) {
            numpad.findViewWithTag(tag).performClick();
        }
        return amount.getText().toString();
    }

    @Test
    public void keysBuildAnAmountAndPayReachesTheListener() {
        // Trace: 1 gives ¥1, 2 gives ¥12, the point gives ¥12., then 3 and 4 give ¥12.34.
        assertEquals("¥12.34", press("1", "2", "11", "3", "4"));
        assertEquals("¥12.3", press("12"));
        // A one-element array lets the lambda below record the view passed to the listener.
        View[] paid = new View[1];
        numpad.setPayCardListener(v -> paid[0] = v);
        numpad.setPayBtnText("收款");
        press("15");
        // The listener receives the pay button itself, whose text is whatever setPayBtnText set.
        assertEquals("收款", ((Button) paid[0]).getText().toString());
        press("14");
        assertEquals("¥", amount.getText().toString());
    }

    @Test
    public void amountKeepsTwoDecimalsSevenDigitsAndNoLeadingZero() {
        // A point on an empty amount is preceded by a zero.
        assertEquals("¥0.", press("11"));
        press("14");
        assertEquals("¥0", press("13"));
        // A digit typed after a lone zero replaces it instead of following it, so no leading zero
        // is kept.
        assertEquals("¥5", press("5"));
        assertEquals("¥5.50", press("11", "5", "13"));
        // A third decimal digit and a second point are both ignored.
        assertEquals("¥5.50", press("7", "11"));
        press("14");
        // The integer part stops at seven digits, so both the 8 and the zero after it are dropped.
        assertEquals("¥1234567", press("1", "2", "3", "4", "5", "6", "7", "8", "13"));
        assertEquals("¥1234567.", press("11"));
        press("14");
        // Deleting from the bare "¥" leaves it unchanged.
        assertEquals("¥", press("12"));
    }
}
