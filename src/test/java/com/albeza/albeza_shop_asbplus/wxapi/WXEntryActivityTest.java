/*
 * Runs WXEntryActivity against the WeChat open SDK under Robolectric. Opening it with tag
 * "Auth_login" or "Auth_bind" sends WeChat an auth request. A response is then built as the SDK's
 * bundle, sent through MMessageActV2 and handed back to the same activity with newIntent. The
 * activity's local broadcast is caught on the wechat or wechatbind action. It carries a string
 * resource id in "tag" and the auth code in "text", and the activity then finishes. The second
 * test makes unresolved activity starts fail, standing for a device without WeChat.
 */
package com.albeza.albeza_shop_asbplus.wxapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.receiver.AppRegister;
import com.albeza.albeza_shop.utils.OpenWxMiniUtils;
import com.albeza.albeza_shop_asbplus.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void listen() {
        // One filter takes both actions, so either test sees its broadcast through the same
        // receiver.
        IntentFilter filter = new IntentFilter("com.albeza.albeza_shop_asbplus.wechat");
        filter.addAction("com.albeza.albeza_shop_asbplus.wechatbind");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    /** Opens the entry screen with the tag, which sends WeChat its auth request. */
    private ActivityController<WXEntryActivity> open(String tag) {
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra("tag", tag);
        // setup() runs the activity through create, start and resume, which is where the auth
        // request goes out.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // The activity stays open, waiting for WeChat's answer.
        assertFalse(controller.get().isFinishing());
        return controller;
    }

    /** WeChat's answer, sent through the SDK's own message channel to the app's entry screen. */
    private Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + AppRegister.APP_ID;
        args.bundle = bundle;
        // Under Robolectric the started intent is only recorded, not delivered. The test fetches
        // it here and passes it to the activity itself.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void authCodeIsBroadcastForLogin() {
        ActivityController<WXEntryActivity> controller = open("Auth_login");
        // The first start recorded is the auth request addressed to the WeChat package.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        controller.newIntent(answer(resp));
        // LocalBroadcastManager delivers through the main looper, so the broadcast reaches the
        // receiver only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("com.albeza.albeza_shop_asbplus.wechat", received.get(0).getAction());
        // "tag" carries a string resource id, not text. The 0 default would fail this check if it
        // were missing.
        assertEquals(R.string.errcode_success, received.get(0).getIntExtra("tag", 0));
        assertEquals("wx-code-1", received.get(0).getStringExtra("text"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutWeChatNothingIsSentAndACancelledBindIsBroadcast() {
        // With this on, Robolectric throws on a start that no activity resolves, so nothing is
        // recorded for the WeChat package.
        shadowOf(app).checkActivities(true);
        ActivityController<WXEntryActivity> controller = open("Auth_bind");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Opening a mini program without WeChat also starts nothing and sends no broadcast.
        OpenWxMiniUtils.openWxMini(app, "gh_0123456789ab", "pages/index");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(received.isEmpty());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The answer still resolves, because its target is the app's own WXEntryActivity.
        controller.newIntent(answer(resp));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.albeza.albeza_shop_asbplus.wechatbind", received.get(0).getAction());
        assertEquals(R.string.errcode_cancel, received.get(0).getIntExtra("tag", 0));
        // A cancelled answer carries no code, so "text" is absent.
        assertNull(received.get(0).getStringExtra("text"));
        assertTrue(controller.get().isFinishing());
    }
}
