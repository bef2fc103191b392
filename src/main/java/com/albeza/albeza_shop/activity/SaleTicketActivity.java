/*
 * Shows the receipt after a card payment: the signature image and the trade fields passed in the
 * launching bundle. An auto-repayment button appears only for one card type. The title bar's right
 * button leaves the screen by clearing back to HomeActivity. While the auto-repayment button is
 * visible, the Back key is consumed. That button reads the saved card number and opens
 * AddBindActivity with it.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.RepayDialog;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

/**
 * 刷卡交易完成生成小票界面
 */
public class SaleTicketActivity extends BaseActivity {
    private TitleBar titleBar;
    private ImageView iv_sign;

    private LeftRightText lrt_merchantStub, lrt_merchantName, lrt_merchantNo, lrt_terminalNo, lrt_tradeCardNo, lrt_tradeType, lrt_orderNo, lrt_tradeMoney, lrt_tradeTime;
    private Button mBtnAutoHint;
    private RepayDialog dialog;
    private String cardNo;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_sale_ticket;
    }

    @Override
    protected void initView() {

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_merchantStub = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_merchant_stub);
        lrt_merchantName = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_merchant_name);
        lrt_merchantNo = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_merchant_no);
        lrt_terminalNo = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_terminal_no);
        lrt_tradeCardNo = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_trade_card_no);
        lrt_tradeType = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_trade_type);
        lrt_orderNo = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_order_no);
        lrt_tradeMoney = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_trade_money);
        lrt_tradeTime = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_trade_time);
        iv_sign = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_sign);
        mBtnAutoHint = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_auto_repayment);

        // The signature file path is SD_CARD_PATH followed by the signPic and signPath extras and
        // then .png.
        Bitmap bitmap = Bimp.decodeFile(ABFileUtil.SD_CARD_PATH + bundle.getString("signPic") + bundle.getString("signPath") + ".png", 200);
        iv_sign.setImageBitmap(bitmap);
        SwipeTradeModel.BodyEntity billModel = (SwipeTradeModel.BodyEntity) bundle.getSerializable("ticket_info");
        // Without ticket_info, every text field keeps its layout default.
        if (billModel != null) {
            // Empty or null acquirer values are shown as an empty string.
            lrt_merchantName.setRightText(TextUtils.isEmpty(billModel.getAcqMerchantName()) ? "" : billModel.getAcqMerchantName());
            lrt_merchantNo.setRightText(TextUtils.isEmpty(billModel.getAcqMerchantNo()) ? "" : billModel.getAcqMerchantNo());
            lrt_terminalNo.setRightText(TextUtils.isEmpty(billModel.getAcqTerminalNo()) ? "" : billModel.getAcqTerminalNo());
            // The card number is masked by CardTools.hideCardNumWithStar before display, and the
            // amount is passed through MathUtil.twoNumber.
            lrt_tradeCardNo.setRightText(CardTools.hideCardNumWithStar(billModel.getCardNo()));
            lrt_tradeType.setRightText(billModel.getTransType());
            lrt_orderNo.setRightText(billModel.getOrderId());
            lrt_tradeMoney.setRightText(MathUtil.twoNumber(billModel.getAmount()));
            lrt_tradeTime.setRightText(billModel.getTransTime());
        }
        String cardType = bundle.getString("cardType");
        // Only the exact string 贷记卡 shows the button. Any other value, including a missing one,
        // hides it. This visibility also decides how onKeyDown treats Back.
        if ("贷记卡".equals(cardType)) {
            mBtnAutoHint.setVisibility(View.VISIBLE);
        } else {
            mBtnAutoHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK with CLEAR_TOP brings HomeActivity forward and finishes the activities
                // above an existing instance in its task. This screen also drops its extras and
                // finishes itself.
                bundle.clear();
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        //自动还款提示按钮
        setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_auto_repayment, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from saved preferences under cardNo on every press, not taken
                // from the masked receipt number.
                cardNo = SPUtils.getString("cardNo");
                addCreditCardApi();
            }
        });
    }

    /**
     * 添加信用卡接口
     */
    private void addCreditCardApi() {
        // With no stored number there is only a toast and no navigation.
        if (TextUtils.isEmpty(cardNo)) {
            showToast("银行卡号获取失败");
            return;
        }
        Bundle newBundle = new Bundle();
        newBundle.putString("card_no", cardNo);
        goActivity(AddBindActivity.class, newBundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only while the auto-repayment button is visible, so those receipts can
        // be left only through the title bar button. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (View.GONE == mBtnAutoHint.getVisibility()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
