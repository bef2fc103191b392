/*
 * Checks WebViewBVActivity. The url extra here comes from a string resource, and the page must
 * load the test-server address that resource resolves to, under the given title. The left title
 * button then goes back in the WebView while it has history, and finishes the activity when it has
 * none.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewBVActivityTest extends AppTest {

    @Test
    public void showsTheServersPageUnderItsTitleAndGoesBackThroughIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBVActivity.class);
        intent.putExtra("title", "激励金协议");
        // R.string.app_xy_glj resolves, per the assertion below, to the encourage_gold agreement
        // on the test server.
        intent.putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.app_xy_glj));
        WebViewBVActivity activity = start(WebViewBVActivity.class, intent);

        assertEquals("激励金协议", ((TextView) activity.findViewById(R.id.lib_title_text)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals(server.baseUrl() + "agreement/encourage_gold.html", web.getLastLoadedUrl());

        // setCanGoBack fakes WebView history, since the shadow keeps none of its own.
        web.setCanGoBack(true);
        activity.findViewById(R.id.lib_title_left).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.findViewById(R.id.lib_title_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
