/*
 * Tests the face-check step at the end of onboarding for a new account. A PNG passes the check,
 * the next button turns into submit, and submitting sends the application and sets merStatus to 1.
 * A text file is refused and opens the failure screen. Its retry returns to a fresh check, and the
 * application is not sent.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HumanVerActivityTest extends OnboardingAppTest {

    @Test
    public void passedFaceCheckSubmitsTheApplication() throws Exception {
        Store.Merchant m = newAccount();
        HumanVerActivity human = start(HumanVerActivity.class, photosUpToFaceCheck("IntoRegActivity2"));
        faceCheck(human, png("face"));
        Button next = human.findViewById(R.id.btn_into_next);
        await("the passed check", () -> "提交".contentEquals(next.getText()));

        next.performClick();
        await("the submitted screen", () -> started(human, IntoCommitActivity.class) != null);
        JsonObject application = onboarding.applications.get(m.merchantNo());
        assertEquals("1", application.get("merchantType").getAsString());
        // The stored application carries five pictures.
        assertEquals(5, application.getAsJsonArray("pictures").size());
        assertEquals("1", m.profile.get("merStatus").getAsString());
        assertTrue(onboarding.livenessPassed.contains(m));
    }

    @Test
    public void refusedFaceCheckOpensTheFailureScreen() throws Exception {
        newAccount();
        HumanVerActivity human = start(HumanVerActivity.class, photosUpToFaceCheck("IntoRegActivity2"));
        faceCheck(human, textFile("not_a_face"));
        Intent[] failed = new Intent[1];
        // The one-element array lets the lambda keep the intent it found for the assertions that
        // follow.
        await("the failure screen", () -> (failed[0] = started(human, IntoLivenessFailActivity.class)) != null);

        assertEquals("0", failed[0].getStringExtra("tag"));
        IntoLivenessFailActivity notice = start(IntoLivenessFailActivity.class, failed[0]);
        assertEquals("人脸识别未通过，请本人正对屏幕重新识别", ((TextView) notice.findViewById(R.id.tv_fail_msg)).getText().toString());
        notice.findViewById(R.id.btn_retry).performClick();
        assertTrue(notice.isFinishing());
        assertEquals("开始识别", ((Button) human.findViewById(R.id.btn_into_next)).getText().toString());
        // The application endpoint must not have been called.
        assertFalse(server.served.contains("merchant/merInfoAdd"));
    }
}
