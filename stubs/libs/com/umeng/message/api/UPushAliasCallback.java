// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.message.api;

public interface UPushAliasCallback {

    void onMessage(boolean isSuccess, Object message);
}
