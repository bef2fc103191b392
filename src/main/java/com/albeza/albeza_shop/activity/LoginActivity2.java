/*
 * Login screen that switches between a login fragment and a register fragment using two tab
 * labels, with links to password reset and the user agreement. initView asks for storage and
 * camera permissions and looks up each fragment under its class-name tag, creating it only if the
 * FragmentManager does not already hold it. It then shows the login fragment. Each tab click
 * restyles both labels, shows either the forgot-password link or the agreement row, and switches
 * fragments with hide/show so both fragments keep their state. The back key clears stored user
 * data and ends the process.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.fragment.LoginFragment;
import com.albeza.albeza_shop.fragment.RegisterFragment;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 登陆界面
 */

public class LoginActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so its value is shared across instances and outlives this screen. It starts true and
     * is flipped by each click on cb_xy.
     */
    public static boolean isAgree = true;
    /**
     * currentFragment starts as a bare Fragment that is never added. The first switchFragment call
     * replaces it, and onDestroy sets it to null.
     */
    private Fragment registerFragment, loginFragment,currentFragment = new Fragment(); //注册fragment、登录fragment、当前fragment
    private TextView tv_login, tv_register, tv_forget_pwd, tv_xy;//登录、注册、忘记密码、协议
    private CheckedTextView checked_agreement;//选择协议
    private LinearLayout ll_xy;//用户协议布局
    private boolean isFirst;
    private CheckPermissionUtil.onPermissionListener permissionListener;
    private final static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initView() {
        setPermission();
        // Reset to false every time this screen is built.
        PreferenceUtils.saveParam("customerkey",false);//客服key，默认false
        // Reusing a fragment already registered under its tag, for example after the activity is
        // recreated, avoids adding a second copy.
        loginFragment = getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName());
        if (loginFragment == null) {
            loginFragment = LoginFragment.getInstance();
        }
        registerFragment = getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName());
        if (registerFragment == null) {
            registerFragment = RegisterFragment.getInstance();
        }
        // If the register fragment survived recreation, it is marked current so the switch to
        // login below hides it.
        if (registerFragment.isAdded()) {
            currentFragment = registerFragment;
        }
        tv_login = getViewById(R.id.tv_login);
        tv_register = getViewById(R.id.tv_register);
        tv_forget_pwd = getViewById(R.id.tv_forget_pwd);
        checked_agreement = getViewById(R.id.cb_xy);
        tv_xy = getViewById(R.id.tv_xy);
        ll_xy = getViewById(R.id.ll_xy);
        // Login is always shown first, matching the tab styling when the screen opens.
        switchFragment(loginFragment).commit();//打开时显示

        LogUtils.d(" registerID = JPushInterface.getRegistrationID(mContext)="+JPushInterface.getRegistrationID(mContext));
    }

    @Override
    protected void eventOnClick() {
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        checked_agreement.setOnClickListener(this);
        tv_xy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                setTextDrawable(tv_login,true);
                setTextDrawable(tv_register,false);
                setVisibilityforgetPwd(true);
                switchFragment(loginFragment).commit();
                break;
            case R.id.tv_register:
                setTextDrawable(tv_login,false);
                setTextDrawable(tv_register,true);
                setVisibilityforgetPwd(false);
               switchFragment(registerFragment).commit();
                break;
            case R.id.tv_forget_pwd:
                //跳转忘记密码
                Bundle bun = new Bundle();
                bun.putString("intent_flag", "reset_pwd");
                goActivity(RegisterActivity2.class, bun);
                break;
            case R.id.cb_xy:
                //用户协议
                isAgree = !checked_agreement.isChecked();
                checked_agreement.setChecked(isAgree);
                break;
            case R.id.tv_xy://进入协议引导页面
                Bundle bundle = new Bundle();
                // The agreement address comes from the app_xieyi string resource and opens in
                // WebViewActivity.
                bundle.putString("url", mContext.getString(R.string.app_xieyi));
                bundle.putString("title", "用户协议");
                goActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared static listener is cleared only if it is still the one set here, so a
        // listener installed by another screen is kept.
        if (CheckPermissionUtil.listener == permissionListener) {
            CheckPermissionUtil.listener = null;
        }
        currentFragment = null;
        // Cancels any pending login or public-data request, using their URLs.
        OkHttpClientManager.cancel(ApiUtil.login_url);
        OkHttpClientManager.cancel(ApiUtil.get_pub_data);
    }

    /**
     * 设置权限动态获取
     */
    private void setPermission() {
        try {
            // Stored both in the static slot, which CheckPermissionUtil reads, and in the field,
            // which onDestroy compares against.
            CheckPermissionUtil.listener = permissionListener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            };
            // Request code 100 must match the case handled in onRequestPermissionsResult.
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, getViewById(R.id.layout_login_parent), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // The grant results are passed to CheckPermissionUtil, which holds this screen's
                // listener.
                CheckPermissionUtil.verifyPermissions(grantResults);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back clears the saved user and kills the whole process instead of returning to an
            // earlier screen.
            UserData.removeUserInfo();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    /*
     *自定义提示Dialog
     */
    private void createDialog() {
        final PublicMsgDialog msgDialog = new PublicMsgDialog(mContext, null);
        msgDialog.show();
    }

    /*
     * 控制忘记密码显示隐藏
     */
    private void setVisibilityforgetPwd(boolean isFlg) {
       if (isFlg){
           ll_xy.setVisibility(View.GONE);
           tv_forget_pwd.setVisibility(View.VISIBLE);
       }else {
           ll_xy.setVisibility(View.VISIBLE);
           tv_forget_pwd.setVisibility(View.GONE);
       }
    }

    //切换fragment
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that is not yet added is added under its class-name tag, the same tag
        // initView looks up. A fragment already added is only shown. In both cases the previous
        // fragment is hidden.
        if (!targetFragment.isAdded()) {                                //currentFragment可能为null，所以要判断一下
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Recorded before commit so the next switch hides this fragment. The caller must commit
        // the returned transaction.
        currentFragment = targetFragment;
        return transaction;
    }

    // 修改TextView下划线
    private void setTextDrawable(TextView textDrawable, boolean isSelect) {
        // The selected label gets the line_select drawable as an underline and the blue text
        // colour. The other label loses the drawable and uses the message text colour, with the
        // same 5-pixel padding in both cases.
        Drawable drawable= getResources().getDrawable(R.drawable.line_select);
        if (isSelect){
            textDrawable.setCompoundDrawablesWithIntrinsicBounds(null,null,null,drawable);
            textDrawable.setCompoundDrawablePadding(5);
            textDrawable.setTextColor(getResColor(R.color.text_color_ff0f4c95));
        }else {
            textDrawable.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            textDrawable.setCompoundDrawablePadding(5);
            textDrawable.setTextColor(getResColor(R.color.dialog_message_textColor));
        }

    }
}
