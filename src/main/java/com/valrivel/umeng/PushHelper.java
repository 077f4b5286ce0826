/*
 * Wraps the push SDK. initPush does the early setup with the app key and secret. startPush then
 * configures the PushAgent, installs message and click handlers, registers the device and
 * registers each vendor channel with keys read from manifest meta-data. Registration results go to
 * the caller's StringListener, and a launchApp click is forwarded to the static launchHandler, so
 * setLaunchHandler has to run before a notification is clicked. setAlias, deleteAlias, addTags and
 * deleteTags return at once; their failures are only logged and sent to MobclickAgent.reportError.
 */
package com.valrivel.umeng;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.valrivel.umeng.push.ChannelPushHelper;
import com.valrivel.umeng.push.OppoPushHelper;
import com.valrivel.umeng.push.VendorPushHelper;
import com.valrivel.umeng.message.MessageListener;
import com.valrivel.umeng.message.StringListener;

import java.util.Arrays;

import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    private static final String tag = PushHelper.class.getSimpleName();

    /**
     * Static, so it is shared by all callers. It is set by setLaunchHandler and read only in the
     * launchApp click handler.
     */
    private static MessageListener launchHandler;

    /**
     * 初始化 Push
     *
     * @param application 全局 Application
     * @param appKey      友盟后台分配给 App 的 AppKey
     * @param appSecret   友盟后台分配给 App 的 AppSecret
     */
    public static void initPush(Application application, String appKey, String appSecret) {
        // Only hands the credentials to PushAgent.setup. UmengInit.init calls this after
        // UMConfigure.preInit, and startPush does the remaining configuration.
        PushAgent.setup(application, appKey, appSecret);
    }

    /**
     * 设置通知点击行为
     */
    public static void setLaunchHandler(MessageListener handler) {
        PushHelper.launchHandler = handler;
    }

    /**
     * 配置并注册推送
     */
    public static void startPush(Application application, StringListener listener) {
        // 关闭 logcat 输出
        UMConfigure.setLogEnabled(false);

        // Every setting below is applied to this agent before register is called.
        PushAgent pushAgent = PushAgent.getInstance(application);

        // Fixed to this library's own package name, not the host app's package name.
        pushAgent.setResourcePackageName("com.valrivel.umeng");

        pushAgent.setDisplayNotificationNumber(0);

        // 免打扰时长（秒）
        pushAgent.setMuteDurationSeconds(1);

        // 设置消息和通知点击监听
        setPushHandlers(application);

        // 注册推送
        pushAgent.register(new UPushRegisterCallback() {
            // On success the device token reaches the caller through listener.onClose. On failure,
            // a text built from the code and description goes to listener.onFail. listener is used
            // without a null check, so it must be non-null.
            @Override
            public void onSuccess(String token) {
                Log.i(tag, "注册成功 deviceToken:" + token);
                listener.onClose(token);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e(tag, "注册失败 code:" + code + ", desc:" + desc);
                listener.onFail("PUSH注册失败, code:" + code + ", desc:" + desc);
            }
        });

        // Vendor channels are registered right after register is called, without waiting for its
        // result, and they share the same listener.
        registerVendorPush(application, listener);
    }

    /**
     * Reads vendor keys from the app's manifest meta-data. If the package lookup fails or there is
     * no meta-data, every key becomes the empty string. A key missing from non-null meta-data
     * becomes the string "null", because String.valueOf renders a null Object that way.
     */
    private static void registerVendorPush(Application application, StringListener listener) {

        Bundle metaData = null;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Double quotes are stripped only from the two values passed to MiPushRegistar, so a
        // stored value of "\"12345\"" becomes "12345". The OPPO values are used as read.
        String xiaomiAppId = metaData != null ? String.valueOf(metaData.get("UMENG_PUSH_XIAOMI_APPID")).replace("\"", "") : "";
        String xiaomiAppKey = metaData != null ? String.valueOf(metaData.get("UMENG_PUSH_XIAOMI_APPKEY")).replace("\"", "") : "";

        String oppoAppKey = metaData != null ? String.valueOf(metaData.get("UMENG_PUSH_OPPO_APPKEY")) : "";
        String oppoAppSecret = metaData != null ? String.valueOf(metaData.get("UMENG_PUSH_OPPO_APPSECRET")) : "";


        // Each vendor helper is called whether or not its keys are empty. MiPushRegistar and
        // OppoPushHelper take the keys read above; VendorPushHelper and ChannelPushHelper take
        // only the application and listener.
        MiPushRegistar.register(application, xiaomiAppId, xiaomiAppKey);

        VendorPushHelper.register(application, listener);

        OppoPushHelper.register(application, oppoAppKey, oppoAppSecret, listener);

        ChannelPushHelper.register(application, listener);
    }

    /**
     * Installs two handlers on the agent. The message handler keeps the SDK's default handling and
     * logs the raw payload of notification and custom messages. The click handler does the same
     * for each click action, and launchApp also forwards the message to launchHandler.
     */
    private static void setPushHandlers(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        // 在此处理 notification 接收业务逻辑
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
                Log.i(tag, "notification receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Returns the SDK's default notification unchanged.
                return super.getNotification(context, uMessage);
            }

            // 在此处理自定义消息的接收业务逻辑
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Log.i(tag, "custom receiver:" + uMessage.getRaw().toString());
            }
        });

        // 在此处理 notification 点击行为
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                super.dealWithCustomAction(context, uMessage);
                Log.i(tag, "dealWithCustomAction: " + uMessage.getRaw().toString());
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                Log.i(tag, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                // Runs after the SDK's default launch and has no null check, so launchHandler must
                // be set before a click reaches this point.
                launchHandler.onMessage(uMessage);
                Log.i(tag, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i(tag, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        });
    }


    /**
     * Binds the alias under the fixed alias type "username", the same type that deleteAlias
     * passes. The callback casts the result message to String. On failure it logs the result and
     * sends the alias and message to MobclickAgent.reportError.
     */
    public static void setAlias(Application application, final String alias) {

        PushAgent.getInstance(application).setAlias(alias, "username", new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, Object message) {
                handleAlias(isSuccess, (String) message);
            }

            public void handleAlias(boolean success, String message) {
                Log.i(tag, "setAlias success:" + success + "  message:" + message);
                if (!success) {
                    MobclickAgent.reportError(application, "set alias failed, username:" + alias + ", message:" + message);
                }
            }
        });
    }

    public static void deleteAlias(Application application, final String alias) {
        PushAgent.getInstance(application).deleteAlias(alias, "username", new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, Object message) {
                handleAlias(isSuccess, (String) message);
            }

            public void handleAlias(boolean success, String message) {
                Log.i(tag, "deleteAlias success:" + success + "  message:" + message);
                if (!success) {
                    MobclickAgent.reportError(application, "delete alias failed, username:" + alias + ", message:" + message);
                }
            }
        });
    }

    /**
     * Adds all the given tags in one call. The callback casts the result to ITagManager.Result; on
     * failure the tag array and the result are sent to MobclickAgent.reportError.
     */
    public static void addTags(Application application, final String... tags) {
        PushAgent.getInstance(application).getTagManager().addTags(new UPushTagCallback() {
            @Override
            public void onMessage(boolean isSuccess, Object message) {
                handleResult(isSuccess, (ITagManager.Result) message);
            }

            public void handleResult(boolean success, ITagManager.Result result) {
                Log.i(tag, "addTags success:" + success + "  result:" + result.toString());
                if (!success) {
                    MobclickAgent.reportError(application, "add tags failed, tags:" + Arrays.toString(tags) + ", result:" + result.toString());
                }
            }
        }, tags);
    }

    /**
     * Mirrors addTags for removal, with the same result handling and error reporting.
     */
    public static void deleteTags(Application application, final String... tags) {
        PushAgent.getInstance(application).getTagManager().deleteTags(new UPushTagCallback() {
            @Override
            public void onMessage(boolean isSuccess, Object message) {
                handleResult(isSuccess, (ITagManager.Result) message);
            }

            public void handleResult(boolean success, ITagManager.Result result) {
                Log.i(tag, "deleteTags success:" + success + "  result:" + result.toString());
                if (!success) {
                    MobclickAgent.reportError(application, "delete tags failed, tags:" + Arrays.toString(tags) + ", result:" + result.toString());
                }
            }
        }, tags);
    }

}
