/*
 * Fills a receipt layout from the bundle it is opened with. It shows three acquirer strings, four
 * entries of the "datas" map looked up by their Chinese keys, the amount formatted by
 * MathUtil.twoNumber, and a signature image loaded from "sign_img" when that value is non-empty.
 * Every row goes through setRight, which shows null as an empty string.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.LeftRightText;

import java.util.Map;

/**
 * E-receipt (签购单) of a card trade, built from the record detail bundle it is handed: the
 * acquirer merchant and terminal, the "datas" rows, the amount and the signature image.
 */
public class TicketActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket;
    }

    @Override
    protected void initView() {
        // The map keys are the display labels, so a map whose keys are named differently leaves
        // those rows empty.
        Map<String, String> datas = (Map<String, String>) bundle.getSerializable("datas");
        setRight(R.id.lrt_merchant_name, bundle.getString("acq_merchant_name"));
        setRight(R.id.lrt_merchant_no, bundle.getString("acq_merchant_no"));
        setRight(R.id.lrt_terminal_no, bundle.getString("acq_terminal_no"));
        // Without the map, the four card rows keep their layout text.
        if (datas != null) {
            setRight(R.id.lrt_card_no, datas.get("银行卡号"));
            setRight(R.id.lrt_trade_type, datas.get("交易类型"));
            setRight(R.id.lrt_reference_no, datas.get("参考号"));
            setRight(R.id.lrt_trade_time, datas.get("交易时间"));
        }
        setRight(R.id.lrt_trade_money, MathUtil.twoNumber(bundle.getString("money")));
        // Read as Serializable and turned into text with toString, so any type stored under this
        // key works; a null or empty value leaves the image view unset.
        Object signImg = bundle.getSerializable("sign_img");
        if (signImg != null && !TextUtils.isEmpty(signImg.toString())) {
            ImageLoaderUtils.loadBitmap(signImg.toString(), (ImageView) getViewById(R.id.iv_sign));
        }
    }

    private void setRight(int id, String text) {
        ((LeftRightText) getViewById(id)).setRightText(text == null ? "" : text);
    }

    @Override
    protected void eventOnClick() {
    }
}
