/*
 * Gives screens one startup order and shared helpers for views, resources, toasts, navigation and
 * a single reusable progress dialog. ButterKnife binding happens before initView and eventOnClick,
 * so subclasses can use bound fields in both, and bundle is never null there. The exit receiver
 * registered in onCreate is unregistered in onDestroy, where a showing dialog is also dismissed.
 */
package com.albeza.albeza_shop.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;

import butterknife.ButterKnife;

/**
 * Base of every screen: fills mContext and bundle, sets the layout, binds views, then runs
 * initView and eventOnClick. Finishes itself on the "com.cn.albeza.exit_app" local broadcast.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Only local broadcasts with this exact action finish the screen. Each open screen registers
     * its own receiver, so one such broadcast finishes every registered screen.
     */
    private static final String ACTION_EXIT_APP = "com.cn.albeza.exit_app";

    protected Activity mContext;
    protected Bundle bundle;

    private ProgressDialog progressDialog;
    /**
     * Kept apart from the dialog so that setCancelable can be called before the dialog exists and
     * still apply when it is first shown.
     */
    private boolean progressCancelable = true;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void eventOnClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // An empty Bundle replaces missing extras, so subclasses can read from bundle without a
        // null check.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver would outlive the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT_APP));
        setContentView(getLayoutId());
        // Binding must follow setContentView, since it looks up views in the layout just set. It
        // must also come before initView, which uses those views.
        ButterKnife.bind(this);
        initView();
        eventOnClick();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public boolean isShowCustomView() {
        return true;
    }

    public <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    public void setViewOnclickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public int getResColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public Drawable getResDrawable(int drawableId) {
        return ContextCompat.getDrawable(this, drawableId);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void goActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.core_progress_loading));
    }

    public void showProgressDialog(String msg) {
        // Does nothing once the screen is finishing, so no dialog is opened for a screen on its
        // way out.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The cancelable flag and the message are applied on every call, so a later call with a
        // new message updates a dialog that is already showing.
        progressDialog.setCancelable(progressCancelable);
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        // Affects only the progress dialog, not the activity. The value is kept for the dialog if
        // it is created later.
        progressCancelable = cancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }
}
