// Stand-in for the JPush UPS UPSRegisterCallBack (not served by any registry): receives the token registration result.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
