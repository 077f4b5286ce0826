/*
 * Backs a repair-tools screen: log upload, cache size and clearing, the web-kernel state, and
 * navigation to the network check. uploadLogs is the entry point for uploads. It applies a
 * two-minute throttle after the last full upload, lists the logger's directory, and either uploads
 * at once or first fetches and stores a token. Each file upload then counts successes in
 * uploadedCount. The preference keys for the token, the last upload time and the last rcode are
 * shared across these methods.
 */
package com.valrivel.tools.help.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.lxj.xpopup.XPopup;
import com.valrivel.common.network.api.ApiClient;
import com.valrivel.common.network.api.UploadObserver;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.lib_base.R;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.util.AreaInfoUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_web.util.X5Utils;
import com.valrivel.lib_widget.dialog.ConfirmPopupView;
import com.valrivel.tools.help.cache.CacheUtils;
import com.valrivel.tools.help.portal.PortalClient;
import com.valrivel.utils.FileUtils;
import com.valrivel.utils.StringUtils;
import com.valrivel.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairToolsViewModel extends BaseViewModel {
    /**
     * Set to true only when every file in a batch has returned code "200".
     */
    private MutableLiveData<Boolean> uploadSuccess;
    /**
     * Set to true when uploadLogs is refused because the last full upload finished under two
     * minutes ago.
     */
    private MutableLiveData<Boolean> uploadThrottled;
    private MutableLiveData<String> cacheSize;
    private MutableLiveData<Boolean> systemKernelSwitch;
    private MutableLiveData<String> kernelName;

    /**
     * Count of files in the current batch that succeeded, compared against the batch size in
     * onSuccess.
     */
    private int uploadedCount = 0;

    public RepairToolsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getUploadSuccess() {
        if (uploadSuccess == null) {
            uploadSuccess = new MutableLiveData<>();
            uploadSuccess.setValue(false);
        }
        return uploadSuccess;
    }

    public MutableLiveData<Boolean> getUploadThrottled() {
        if (uploadThrottled == null) {
            uploadThrottled = new MutableLiveData<>();
            uploadThrottled.setValue(false);
        }
        return uploadThrottled;
    }

    public MutableLiveData<String> getCacheSize() {
        if (cacheSize == null) {
            cacheSize = new MutableLiveData<>();
        }
        // Recomputed on every call, so clearCache calls this to publish the new size. Set only
        // when it differs: the binding calls this on each rebind, and a set would rebind again.
        String size = CacheUtils.getTotalCacheSize(getApplication());
        if (!size.equals(cacheSize.getValue())) {
            cacheSize.setValue(size);
        }
        return cacheSize;
    }

    public MutableLiveData<Boolean> getSystemKernelSwitch() {
        if (systemKernelSwitch == null) {
            systemKernelSwitch = new MutableLiveData<>();
            // Read from preferences once, defaulting to false; later preference writes do not
            // update it through this getter.
            systemKernelSwitch.setValue(SpUtils.getBoolean("sp_web_kernel_switch_system",false));
        }
        return systemKernelSwitch;
    }

    public MutableLiveData<String> getKernelName() {
        if (kernelName == null) {
            kernelName = new MutableLiveData<>();
        }
        // Recomputed on each call and set only when it changes, for the same rebind reason as
        // getCacheSize.
        String name = X5Utils.isX5Available() ? "x5" : "system";
        if (!name.equals(kernelName.getValue())) {
            kernelName.setValue(name);
        }
        return kernelName;
    }

    public void uploadLogs() {
        long timeInMillis = SpUtils.getLong("sp_last_upload_log_time", -1L);
        // The stored time is written only when a whole batch succeeds, so failed or partial
        // uploads do not start the throttle. For example, a batch that finished 90 seconds ago is
        // refused, while one that finished 150 seconds ago is allowed.
        if (timeInMillis != -1L && ((timeInMillis + 2 * 60 * 1000) >= System.currentTimeMillis())) {
            getUploadThrottled().setValue(true);
            return;
        }
        String logDir = Logger.getInstance().getLogDir();
        File logPath = new File(logDir);
        if (logPath.isDirectory() && logPath.exists()) {
            String[] list = logPath.list();
            // An empty directory does nothing: no upload and no message.
            if (list.length > 0) {
                // A valid stored token skips the network round trip; otherwise one is fetched and
                // the upload continues in the callback.
                if (!isTokenExpired()) {
                    uploadFiles(list);
                } else {
                    requestTokenThenUpload(list);
                }
            }
        } else {
            ToastUtils.showRes(R.string.tip_log_unexist);
        }
    }

    private void uploadFiles(String[] list) {
        String logDir = Logger.getInstance().getLogDir();
        // Each batch counts its own successes; one left short by a failed file does not carry over.
        uploadedCount = 0;
        // Each existing file is sent as its own request with the full list length as the target
        // count. Names that are not files on disk are skipped.
        for (int i = 0; i < list.length; i++) {
            File file = new File(logDir + File.separator + list[i]);
            if (file.exists()) {
                Logger.log("file up::" + file.getPath());
                uploadFile(file, list.length);
            }
        }
    }

    /**
     * check token is expired
     */
    private boolean isTokenExpired() {
        String value = SpUtils.getString("sp_log_file_token");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                long expireTimeInMillis = obj.getLong("expireTime");
                String token = obj.getString("token");
                // A token counts as expired a full day before its stored expireTime, so a token
                // near its end is renewed ahead of use. A missing value or JSON that cannot be
                // parsed is also treated as expired.
                if (System.currentTimeMillis() >= expireTimeInMillis - 24 * 60 * 60 * 1000) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Reads the same stored JSON as isTokenExpired and returns an empty string when it is missing
     * or cannot be parsed.
     */
    private String getUploadToken() {
        String value = SpUtils.getString("sp_log_file_token");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                return obj.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void uploadFile(File file, int totalFilesCount) {
        String url = AppConfig.getInstance().getConfig().getCenterServerUrl() + "/servernass/v1/serverupload";
        String token = getUploadToken();
        // Without a token the file is silently skipped, so the batch count cannot reach its
        // target.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        String userId = UserInfoUtils.getCurrentUserInfo().getUserName();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateStr = format.format(System.currentTimeMillis());
        // Every file in one batch gets the same rcode, because the stored last rcode changes only
        // after the whole batch succeeds.
        String rcode = getRcodeStr(dateStr, userId);
        String areaCode = AreaInfoUtils.getInstance().getAreaCode();
        params.put("rcode", rcode);
        params.put("uploadfile", "");
        params.put("filetype", "D");
        params.put("areacode", areaCode == null ? "" : areaCode);
        params.put("expire", "30");
        params.put("app", "app");
        params.put("filepath", "");
        params.put("isbackup", "0");
        Logger.log(params.toString());
        ApiClient.getInstance().uploadFileWithToken(url, file, token, params, new UploadObserver<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String result = response.string();
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("200")) {
                        // Only a "200" code counts. Other codes or an empty body leave the file on
                        // disk for a later attempt.
                        uploadedCount++;
                        Logger.log("upload success" + uploadedCount);
                        if (uploadedCount == totalFilesCount) {
                            uploadedCount = 0;
                            getUploadSuccess().setValue(true);
                            // Records the finish time for the throttle in uploadLogs and the rcode
                            // core for getRcodeStr. For example, with an 8-digit date D, index 3
                            // and user u, the rcode "log_D3_u" is stored as "D3". That is the text
                            // between the "log_" prefix and the last underscore.
                            SpUtils.put("sp_last_upload_log_time", System.currentTimeMillis());
                            String lastUploadRCode = rcode.substring(4, rcode.lastIndexOf("_"));
                            SpUtils.putString("sp_last_upload_log_rcode", lastUploadRCode);
                        }
                        // Each uploaded file is deleted right away, so a later batch lists only
                        // files that were not yet sent.
                        deleteInBackground(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseThrowable e) {
                Logger.log("fileup::e:" + e.getMessage());
                // Shows a toast meaning "Upload failed, please try again later".
                ToastUtils.show("上传失败，请稍后再试！");
            }

            @Override
            public void onProgress(int progress) {
                Logger.log("fileup::onProgress:" + progress);
            }
        });
    }

    /**
     * 根据上次上传的识别码生成本次上传文件的识别码
     */
    private String getRcodeStr(String dateStr, String userId) {
        // The stored value starts with the 8-digit date, so substring(8) takes just the index. For
        // example, stored "D3" gives index 3, and the new rcode becomes "log_" plus today's date,
        // then 4, "_" and the user name. The index keeps climbing across days; with nothing
        // stored, it starts at 1.
        String lastUploadRCode = SpUtils.getString("sp_last_upload_log_rcode", "");
        String rcodeStr = "";
        if (TextUtils.isEmpty(lastUploadRCode)) {
            int nextRCodeIndex = 1;
            rcodeStr = "log_" + dateStr + nextRCodeIndex + "_" + userId;
            Logger.log("getRcodeStr::rcode:" + rcodeStr);
        } else {
            String lastIndexStr = lastUploadRCode.substring(8);
            int lastIndex = Integer.parseInt(lastIndexStr);
            Logger.log("getRcodeStr::rcodeIndex:" + lastIndex);
            int nextRCodeIndex = lastIndex + 1;
            rcodeStr = "log_" + dateStr + nextRCodeIndex + "_" + userId;
            Logger.log("getRcodeStr::rcode:" + rcodeStr);
        }
        return rcodeStr;
    }

    /**
     * The file is deleted on a new plain thread so that the upload callback does not do the file
     * I/O itself.
     */
    private void deleteInBackground(File file) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                FileUtils.deleteFile(file);
            }
        }.start();
    }

    /**
     * 先获取token，再上传
     */
    private void requestTokenThenUpload(String[] files) {
        // The token is fetched on the io scheduler and delivered on the main thread. The onError
        // and onComplete callbacks are empty, so a failed fetch ends the upload with no message.
        PortalClient.getInstance().fetchToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResponse((ResponseBody) value);
            }

            /**
             * 请求结果处理
             */
            public void handleResponse(ResponseBody response) {
                try {
                    String data = response.string();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject objData = jsonObject.getJSONObject("data");
                    String token = objData.getString("token");
                    // expire is read as a number of days. It is turned into an absolute time of
                    // now plus that many days, which isTokenExpired later compares against.
                    int expire = objData.getInt("expire");
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    //获取现在的时间
                    Calendar date = Calendar.getInstance();
                    //将时间推后expire天
                    date.add(Calendar.DATE, expire);
                    //时间转换成系统的时间戳
                    long expireTimeInMillis = date.getTime().getTime();
                    Logger.log("data:expire=" + expire);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("token", token);
                    jsonObj.put("expireTime", expireTimeInMillis);
                    SpUtils.putString("sp_log_file_token", jsonObj.toString());
                    // The upload starts only after the token is stored, because uploadFile reads
                    // it back from preferences.
                    uploadFiles(files);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void openNetworkCheckPage() {
        RouterHelper.navigate("/Help/NetworkCheckActivity");
    }

    public void showClearCacheDialog(Activity activity) {
        ConfirmPopupView dialog = new ConfirmPopupView(activity);
        dialog.setTitleContent(StringUtils.getString(com.valrivel.tools.help.R.string.alert_dialog_title), StringUtils.getString(com.valrivel.tools.help.R.string.help_setting_clear_cache_alert));
        dialog.setCancelText(StringUtils.getString(com.valrivel.tools.help.R.string.alert_dialog_cancel));
        dialog.setConfirmText(StringUtils.getString(com.valrivel.tools.help.R.string.alert_dialog_ok));
        // Confirming clears the cache and republishes its size; cancelling runs the empty
        // doNothing.
        dialog.setListener(() -> {
            clearCache(activity);
        }, RepairToolsViewModel::doNothing);

        // The dialog is destroyed on dismiss, so each call builds a fresh popup.
        new XPopup.Builder(getApplication())
                .isDestroyOnDismiss(true)
                .asCustom(dialog).show();
    }

    private void clearCache(Activity activity) {
        CacheUtils.clearAllCache(activity);
        // Called for its side effect: it recomputes the size and publishes it to observers.
        getCacheSize();
    }


    private static void doNothing() {

    }
}
