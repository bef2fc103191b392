/*
 * Drives the signature screen end to end: a drawn and confirmed signature must come back as a
 * result intent pointing at a non-empty picture file, while an empty pad or a cleared one must
 * only raise a toast and keep the screen open.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntoSignActivityTest extends OnboardingAppTest {

    /**
     * The item id goes in as an int, but the first test reads it back from the result as the
     * string "31". The id and name are what the screen is started with.
     */
    private IntoSignActivity open() {
        return start(IntoSignActivity.class, new Intent().putExtra("itemId", 31).putExtra("itemName", "协议签名"));
    }

    @Test
    public void signatureIsSavedAndHandedBack() throws Exception {
        IntoSignActivity sign = open();
        signAndConfirm(sign);

        // The screen hands its result back through setResult, so the shadow's result intent is the
        // only place to read it.
        Intent result = shadowOf(sign).getResultIntent();
        assertEquals("31", result.getStringExtra("itemId"));
        File picture = new File(result.getStringExtra("filePath"));
        // A zero-length file would mean the signature bitmap was never written, even though a path
        // came back.
        assertTrue(picture.length() > 0);
    }

    @Test
    public void clearedOrEmptyPadIsRefused() throws Exception {
        IntoSignActivity sign = open();
        sign.findViewById(R.id.btn_next).performClick();
        assertEquals("请正确签名", ShadowToast.getTextOfLatestToast());

        drawSignature(sign);
        ((TitleBar) sign.findViewById(R.id.titleBar)).findViewById(R.id.tv_right).performClick();
        // Without this reset the earlier toast from the empty pad would satisfy the next assertion
        // even if the cleared pad were accepted.
        ShadowToast.reset();
        sign.findViewById(R.id.btn_next).performClick();
        assertEquals("请正确签名", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }
}
