/*
 * Gives each tab fragment the same setup order and shared helpers for views, toasts, navigation
 * and one reusable progress dialog. mContext is taken in onAttach, which runs before onCreateView,
 * so initView and eventOnClick can already use it along with rootView. The progress dialog is
 * dismissed in onDestroyView so it does not stay on screen after the views are gone.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;

/**
 * Base of every tab: inflates getLayoutId(), then runs initView and eventOnClick.
 * bundle holds the fragment arguments (never null).
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    protected Bundle bundle;

    private View rootView;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void eventOnClick();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // rootView must be set before initView, since getViewById searches from it.
        initView();
        eventOnClick();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        super.onDestroyView();
    }

    protected <T extends View> T getViewById(int id) {
        // Before onCreateView has run, rootView is null and this call throws.
        return rootView.findViewById(id);
    }

    protected void setViewOnclickListener(int id, View.OnClickListener listener) {
        rootView.findViewById(id).setOnClickListener(listener);
    }

    public void showToast(String msg) {
        // mContext is null before onAttach, and then no toast is shown.
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showProgressDialog() {
        // Skips the dialog when there is no activity yet or the activity is closing.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCanceledOnTouchOutside(false);
            // The loading message is set only once, when the dialog is first created.
            progressDialog.setMessage(getString(R.string.core_progress_loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
