// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.message.api;

/** message is an ITagManager.Result. */
public interface UPushTagCallback {

    void onMessage(boolean isSuccess, Object message);
}
