/*
 * Opens one order's RecordDetailActivity from the records list and checks what the screen shows
 * and where its rows lead. Most tests use the card order CARD_ORDER. They click the insurance row,
 * the flow-fee row or the ticket button, capture the intent the detail screen starts, and launch
 * that screen with it to check its texts. Other orders cover a scan order without extras and a
 * failed insurance. A third is an activation order, whose row must start no screen and send no new
 * detail request.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.fragment.RecordFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecordDetailActivityTest extends RecordsFixture {
    /**
     * Order number of the seeded card payment. The insurance, flow-fee and receipt tests all start
     * from it, and the policy screen must show it among its texts.
     */
    private static final String CARD_ORDER = "20240603101500001";

    @Test
    public void cardOrderShowsItsRowsInsuranceFlowFeeAndTicketButton() throws Exception {
        RecordDetailActivity detail = openDetail(openRecords(), CARD_ORDER);

        Map<String, String> rows = detailRows(detail);
        // The keys are compared as a list, so this checks which rows appear and also their order.
        // An extra, missing or moved row fails the test.
        assertEquals(Arrays.asList("商户名称", "商户编号", "终端编号", "银行卡号", "发卡机构", "交易类型", "交易流水号", "批次号",
                "参考号", "授权号", "交易时间", "结算方式", "结算状态"), Arrays.asList(rows.keySet().toArray()));
        assertEquals("张三便利店", rows.get("商户名称"));
        // The card number is shown masked, with only its first four and last four digits in clear.
        assertEquals("6225********5678", rows.get("银行卡号"));
        assertEquals("240603101500", rows.get("参考号"));
        assertEquals("2024-06-03 10:15", rows.get("交易时间"));
        assertEquals("T0", rows.get("结算方式"));
        assertEquals("已结算", rows.get("结算状态"));
        assertEquals("500.00", text(detail, R.id.tv_money));
        assertEquals("投保成功", text(detail, R.id.tv_insurance_value));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_insurance_msg).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_flow_msg).getVisibility());
        // All three extra entries are visible for this order. The scan order below expects each of
        // them to be GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_get_ticket).getVisibility());
    }

    @Test
    public void flowFeeRowOpensTheFlowServiceDetail() throws Exception {
        RecordDetailActivity detail = openDetail(openRecords(), CARD_ORDER);
        detail.findViewById(R.id.layout_flow_msg).performClick();
        Intent[] next = new Intent[1];
        // Unlike the ticket button, this click's next screen is polled for with await. The
        // one-element array lets the lambda hand the found intent back to the test.
        await("the flow-fee detail", () -> (next[0] = nextStarted(detail)) != null);

        RecordFlowDetailActivity flow = start(RecordFlowDetailActivity.class, next[0]);
        assertEquals("9.90元", text(flow, R.id.tv_flow_money));
        assertEquals("30天", text(flow, R.id.tv_charging_cycle));
        assertEquals("2024-06-03", text(flow, R.id.tv_term_of_validity_begin));
        // The end date is the start date plus 29 days: 2024-06-03 + 29 = 2024-07-02. That matches
        // a 30-day cycle that counts the start day itself.
        assertEquals("至 2024-07-02", text(flow, R.id.tv_term_of_validity_end));
    }

    @Test
    public void insuranceRowOpensThePolicy() throws Exception {
        RecordDetailActivity detail = openDetail(openRecords(), CARD_ORDER);
        detail.findViewById(R.id.layout_insurance_msg).performClick();
        Intent[] next = new Intent[1];
        await("the policy", () -> (next[0] = nextStarted(detail)) != null);

        RecordInsuranceDetailActivity policy = start(RecordInsuranceDetailActivity.class, next[0]);
        // containsAll only checks that each value appears somewhere on the policy screen, not
        // which view shows it or in what order.
        assertTrue(shownTexts(policy).containsAll(Arrays.asList(CARD_ORDER, "ZJX2024060300017", "投保成功", "1.00")));
    }

    @Test
    public void ticketButtonShowsTheReceipt() throws Exception {
        RecordDetailActivity detail = openDetail(openRecords(), CARD_ORDER);
        detail.findViewById(R.id.btn_get_ticket).performClick();
        // No await here, so the click must start the ticket screen at once.
        Intent next = nextStarted(detail);
        assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());

        TicketActivity ticket = start(TicketActivity.class, next);
        assertTrue(shownTexts(ticket).containsAll(Arrays.asList("张三便利店", "898110053110001", "10011001",
                "6225********5678", "消费", "240603101500", "2024-06-03 10:15", "500.00")));
    }

    @Test
    public void scanOrderWithoutExtrasShowsCodeRowsOnly() throws Exception {
        RecordDetailActivity detail = openDetail(openRecords(), "20240603093000002");

        Map<String, String> rows = detailRows(detail);
        // A scan order shows code rows such as 确认码 and 订单状态 instead of the card rows checked in
        // the first test.
        assertEquals("WX7731", rows.get("确认码"));
        assertEquals("支付成功", rows.get("订单状态"));
        assertEquals("结算中", rows.get("结算状态"));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_insurance_msg).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_flow_msg).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_get_ticket).getVisibility());
    }

    @Test
    public void failedInsuranceIsShownAsSuch() throws Exception {
        RecordDetailActivity detail = openDetail(openRecords(), "20240602190000005");
        assertEquals("投保失败", text(detail, R.id.tv_insurance_value));
        // For this order the settlement-status row reads "T1结算" rather than a plain status word.
        assertEquals("T1结算", detailRows(detail).get("结算状态"));
    }

    @Test
    public void activationOrderDoesNotOpenADetail() throws Exception {
        RecordActivity records = openRecords();
        ListView list = list(records, RecordFragment.class);
        // Counts the requests ending in DetailV22 before the tap. The last assertion can then
        // prove the tap sent no new detail request.
        long detailsAsked = server.served.stream().filter(p -> p.endsWith("DetailV22")).count();
        tapRow(list, positionOf(list, "20240603080500004"));
        layout();
        // Tapping the activation row must start no screen at all.
        assertNull(nextStarted(records));
        assertEquals(detailsAsked, server.served.stream().filter(p -> p.endsWith("DetailV22")).count());
    }
}
