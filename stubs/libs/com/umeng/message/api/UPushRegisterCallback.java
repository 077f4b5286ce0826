// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.message.api;

public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
