/*
 * Uses HomeFixture to log in and open home, which shows a PublicMsgDialog with the store's
 * announcements. The confirm button pages forward, labelled "下一条(1/2)", and is GONE on the last
 * page. The cancel button opens MessageActivity on the first page and keeps the dialog open; on
 * the last page it opens a WebViewActivity at vip/activity.html and closes the dialog. Opening
 * home again after a new announcement is added shows only that one, and finally removes it so the
 * shared store stays as other tests expect.
 */
package com.albeza.albeza_shop.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublicMsgDialogTest extends HomeFixture {

    private static String text(PublicMsgDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesTheAnnouncementsOnceAndOpensTheirDetails() throws Exception {
        login();
        startHome();
        PublicMsgDialog dialog = (PublicMsgDialog) awaitDialog(PublicMsgDialog.class);
        assertEquals("系统升级公告", text(dialog, R.id.title));
        assertEquals("下一条(1/2)", text(dialog, R.id.btn_revise_dialog_confirm));
        dialog.findViewById(R.id.btn_revise_dialog_cancle).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        assertEquals("费率优惠活动", text(dialog, R.id.title));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_revise_dialog_confirm).getVisibility());
        dialog.findViewById(R.id.btn_revise_dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
        Intent page = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "vip/activity.html", page.getStringExtra("url"));

        // deepCopy lets the new nt_id and title change the copy without touching the original
        // announcement.
        JsonObject fresh = server.store.announcements.get(0).deepCopy();
        fresh.addProperty("nt_id", "N9003");
        fresh.addProperty("title", "新公告");
        server.store.announcements.add(fresh);
        try {
            startHome();
            PublicMsgDialog again = (PublicMsgDialog) awaitDialog(PublicMsgDialog.class);
            // size 1: the two announcements already shown are skipped, and only the one with a new
            // nt_id is paged.
            assertEquals(1, again.size);
            assertEquals("新公告", text(again, R.id.title));
        } finally {
            server.store.announcements.remove(fresh);
        }
    }
}
