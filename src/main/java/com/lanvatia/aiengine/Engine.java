/*
 * Wraps a native engine handle so a caller can create it in the background, run one recognition
 * session at a time and release it, and adds static helpers that read the device id and serial
 * numbers through AIEngine.aiengine_opt. create sets the tracer's appKey and device id once per
 * process, then builds the Engine on a new thread and reports through EngineCallback. start picks
 * EvalByFeed or EvalByRecord from the AudioSource type and keeps it as currentTask, and feed, stop
 * and cancel forward to it under the engine's monitor. Serial number lookup first reads a file
 * kept per appKey and only asks the native side when nothing is saved.
 */
package com.lanvatia.aiengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.ByteHex;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.InnerEngine;
import com.lanvatia.aiengine.inner.Logger;
import com.lanvatia.aiengine.inner.Tracer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class Engine {

    /**
     * Both methods are called on the thread that create starts, not the caller's thread, and at
     * most one of them runs for each create call.
     */
    public interface EngineCallback {
        void onSuccess(Engine engine);

        void onFail(RetValue ret);
    }

    public static class MacAddressHelper {
        public static String getMacAddress(Context context, Engine engine) {
            byte[] macAddr = new byte[64];
            if (engine == null) {
                throw new NullPointerException("param 'engine' should not null");
            }
            // A negative rc gives null; otherwise rc is used as the number of bytes of macAddr
            // that ByteHex.toHex encodes. A null engine throws before any native call.
            int rc = AIEngine.aiengine_opt(engine.handle.getHandle(), AIEngine.AIENGINE_OPT_GET_MAC_ADDR, macAddr, macAddr.length);
            if(rc<0)
                return null;
            return ByteHex.toHex(macAddr,rc);
        }

    }

    public static final String TAG = "aiengine";
    /**
     * Shared SdkInfo whose version string create passes to the native library on every call.
     */
    public static final SdkInfo sdkInfo = SdkInfo.getInstance();
    /**
     * Process-wide flag guarded by lock. Once initLibrary has run, later create calls skip setting
     * the tracer's appKey and deviceId, so the first params passed to create decide them.
     */
    private static boolean appKeySet = false;
    private final InnerEngine handle;
    /**
     * Set once by destroy, so a second destroy, including the one from finalize, does not release
     * the handle again.
     */
    private boolean destroyed;
    /**
     * The last session whose start succeeded, read or replaced here only under synchronized(this).
     * stop does not clear it, so a stopped or finished session still receives feed calls until the
     * next start replaces it or cancel or destroy clears it.
     */
    RecognitionSession currentTask;
    /**
     * Guards appKeySet only; the instance methods synchronize on the Engine itself.
     */
    private static final Object lock = new Object();

    /**
     * Returns at once and builds the engine on a new thread. A null params leaves cfg null, which
     * the constructor rejects with 900002, delivered through onFail.
     */
    public static void create(Context context, JSONObject params, final EngineCallback callback) {
        String cfg = null;
        if (params != null) {
            cfg = params.toString();
        }
        Logger.debug("aiengine", "Engine.create(): " + cfg);
        //初始化 Tracer 的 appKey 和 deviceId
        initLibrary(context, params);

        Tracer.getInstance().trace("Engine.create", cfg != null ? cfg : "null");

        // The version is passed with handle 0 because no engine exists yet at this point.
        byte[] version = sdkInfo.version.getBytes(Charset.forName("UTF-8"));
        AIEngine.aiengine_opt(0L, AIEngine.AIENGINE_OPT_SET_VERSION_WRAP, version, version.length);

        //在新线程中创建引擎并回调结果
        final String cfg2 = cfg;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device id is read into a 128-byte buffer and decoded up to
                    // ByteHex.findLength, before and after construction, only for tracing; the
                    // native return code is not checked here, unlike in getDeviceId.
                    byte[] devid = new byte[128];
                    AIEngine.aiengine_get_device_id(devid,context);
                    String deviceid=new String(devid,0,ByteHex.findLength(devid,128),ByteHex.charset);
                    Tracer.getInstance().trace("Before Engine.create","deviceid :"+deviceid);
                    Engine engine = new Engine(context, cfg2);
                    Logger.debug("aiengine", "create engine success <" + engine.hashCode() + ">");
                    Tracer.getInstance().trace("Engine.create_cb", "ok");
                    devid[0]=0;
                    AIEngine.aiengine_get_device_id(devid,context);
                    deviceid=new String(devid,0,ByteHex.findLength(devid,128),ByteHex.charset);
                    Tracer.getInstance().trace("Before Engine.create","deviceid :"+deviceid);

                    if (callback != null) {
                        callback.onSuccess(engine);
                    }
                } catch (ErrIdException e) {
                    RetValue ret = RetValue.errorWithCause(e.errId, e.error, e.getCause());
                    Logger.error("aiengine", "create engine fail: " + ret.toString());
                    Tracer.getInstance().trace("Engine.create_cb", ret.toString());
                    if (callback != null) {
                        callback.onFail(ret);
                    }
                }
            }
        }).start();
    }

    /**
     * The body runs at most once per process. appKeySet is raised even when params has no appKey
     * or it cannot be read as a string, so a later create that does carry an appKey does not
     * update the tracer.
     */
    private static void initLibrary(Context context, JSONObject params) {

        Tracer tracer = Tracer.getInstance();
        synchronized (lock) {
            if (!appKeySet) {
                try {
                    if (params != null && params.has("appKey")) {
                        String appKey = params.getString("appKey");
                        tracer.setAppKey(appKey);
                    }
                } catch (JSONException ignore) {
                }

                // getDeviceId returns null on a native error, and that null is passed to the
                // tracer as is.
                String deviceId = getDeviceId(context);
                tracer.setDeviceId(deviceId);
                appKeySet = true;
            }
        }
    }

    /**
     * The InnerEngine is created before the argument checks, so a null context or cfg throws
     * 900002 before init runs. Any ErrIdException from here, including one from init, reaches the
     * catch in create.
     */
    private Engine(Context context, String cfg) throws ErrIdException {
        this.destroyed = false;
        this.currentTask = null;
        this.handle = new InnerEngine();
        if (context == null) {
            throw ErrIdException.ofError(900002, "the argument 'context' is null");
        } else if (cfg == null) {
            throw ErrIdException.ofError(900002, "the argument 'cfg' is null");
        } else {
            this.handle.init(cfg, context);
        }
    }

    /**
     * A null audioSrc becomes DefaultAudioSource and runs with EvalByFeed, BufferAudioSource runs
     * with EvalByRecord, and any other subclass returns 900002. currentTask is replaced only when
     * the session's start returns errId 0, so a failed start leaves the previous session in place.
     * tokenId must not be null when start succeeds, because it is traced at that point.
     */
    public RetValue start(Context context, AudioSource audioSrc, StringBuilder tokenId, JSONObject request, EvalListener listener) {
        Logger.debug("aiengine", "Engine.start()");
        String param = null;
        if (request != null) {
            param = request.toString();
        }

        Tracer.getInstance().trace("Engine.start", param != null ? param : "null");
        synchronized (this) {
            // A session counts as busy only while it is neither finished nor stopped. So a session
            // that was stopped but has not finished no longer blocks a new start, and that start
            // replaces it.
            if (this.currentTask != null && !this.currentTask.isFinished() && !this.currentTask.isStopped()) {
                RetValue ret = RetValue.error(900005, "don't call 'start' repeatedly");
                Tracer.getInstance().trace("Engine.start_ret", ret.toString());
                return ret;
            } else {
                if (audioSrc == null) {
                    audioSrc = new AudioSource.DefaultAudioSource();
                }

                RecognitionSession task = null;
                if (audioSrc instanceof AudioSource.DefaultAudioSource) {
                    task = new EvalByFeed(this);
                } else {
                    if (!(audioSrc instanceof AudioSource.BufferAudioSource)) {
                        RetValue ret = RetValue.error(900002, "the argument 'audioSrc' is in invalid type");
                        Tracer.getInstance().trace("Engine.start_ret", ret.toString());
                        return ret;
                    }

                    task = new EvalByRecord(this, (AudioSource.BufferAudioSource)audioSrc);
                }

                RetValue ret = task.start(context, tokenId, request, listener);
                if (ret.errId != 0) {
                    Tracer.getInstance().trace("Engine.start_ret", ret.toString());
                    return ret;
                } else {
                    this.currentTask = task;
                    Tracer.getInstance().trace("Engine.start_ret", "ok " + tokenId.toString());
                    return ret;
                }
            }
        }
    }

    /**
     * Runs under the engine monitor, so it is serialized with start, stop, cancel and destroy. It
     * returns 900005 before any successful start or after cancel or destroy has cleared the
     * session, and it does no tracing.
     */
    public RetValue feed(byte[] data, int size) {
        Logger.debug("aiengine", "Engine.feed()");

        synchronized(this) {
            if(this.currentTask == null) {
                return RetValue.error(900005,"don't call 'feed' before start ok");
            }
            return this.currentTask.feed(data, size);
        }
    }

    /**
     * Unlike cancel, this keeps currentTask, so the old session's isStopped and isFinished decide
     * whether the next start is allowed.
     */
    public RetValue stop() {
        Logger.debug("aiengine", "Engine.stop()");

        Tracer.getInstance().trace("Engine.stop", null);
        synchronized(this) {
            if(this.currentTask == null) {
                RetValue ret = RetValue.error(900005,"don't call 'stop' before start ok");
                Tracer.getInstance().trace("Engine.stop_ret", ret.toString());
                return ret;
            }
            RetValue ret = this.currentTask.stop();
            if(ret.errId != 0) {
                Tracer.getInstance().trace("Engine.stop_ret", ret.toString());
            } else {
                Tracer.getInstance().trace("Engine.stop_ret","ok");
            }
            return ret;
        }
    }

    /**
     * With a session, it cancels that session and drops it, so feed and stop then return 900005.
     * With no session, it cancels the native handle directly.
     */
    public void cancel() {
        Logger.debug("aiengine", "Engine.cancel()");

        Tracer.getInstance().trace("Engine.cancel", null);
        synchronized(this) {
            if(this.currentTask != null) {
                this.currentTask.cancel();
                this.currentTask = null;
            }else{//没有当前任务时直接取消引擎
                this.handle.cancel();
            }

            Tracer.getInstance().trace("Engine.cancel_ret", null);
        }
    }

    /**
     * The session is cancelled before the handle is destroyed, so it never outlives the native
     * engine. The tracer is flushed on every call, even when nothing was left to destroy. start,
     * feed, stop and cancel do not read destroyed themselves; isDestroyed exposes it to package
     * code.
     */
    public void destroy() {
        Logger.debug("aiengine", "Engine.destroy()");

        Tracer.getInstance().trace("Engine.destroy", null);
        synchronized(this) {
            if(!this.destroyed) {
                Logger.debug("aiengine", "destroy engine <" + this.hashCode() + ">");
                if(this.currentTask != null) {
                    this.currentTask.cancel();
                    this.currentTask = null;
                }

                this.handle.destroy();
                this.destroyed = true;
            }

            Tracer.getInstance().trace("Engine.destroy_ret", null);
            Tracer.getInstance().flush();
        }
    }

    boolean isDestroyed() {
        return this.destroyed;
    }

    InnerEngine getHandle() {
        return this.handle;
    }

    /**
     * Lets garbage collection release the native handle when destroy was never called. After an
     * explicit destroy, this call only traces and flushes.
     */
    protected void finalize() throws Throwable {
        this.destroy();
        super.finalize();
    }

    public static boolean deleteFile(File file) {
        return Logger.deleteFile(file);
    }

    public static File getWorkDir() {
        return Logger.getWorkDir();
    }

    /**
     * Any non-zero native return code is logged and gives null. On success, the bytes up to
     * ByteHex.findLength, at most 128, are decoded with ByteHex.charset.
     */
    public static String getDeviceId(Context context) {
        byte[] deviceId = new byte[128];
        Arrays.fill(deviceId, (byte)0);
        int rc = AIEngine.aiengine_get_device_id(deviceId, context);
        if(rc != 0) {
            Logger.error("aiengine", "getDeviceId: aiengine_get_device_id() rc: " + rc);
            return null;
        } else {
            String deviceIdStr = new String(deviceId, 0, ByteHex.findLength(deviceId, 128), ByteHex.charset);
            Logger.debug("aiengine", "getDeviceId: " + deviceIdStr);
            return deviceIdStr;
        }
    }

    /**
     * Order of work: null input is an error, then a saved serial for the appKey is returned,
     * otherwise the native side is asked and a new serialNumber is saved. Failures come back as a
     * JSON object with one error key rather than as exceptions, and null is returned only when
     * putting into that object throws. Each path traces the input and what is returned.
     */
    private static JSONObject fetchSerialNumber(Context context, Engine engine , JSONObject value) {

        String valueStr = null;
        if (value != null) {
            valueStr = value.toString();
        }

        Tracer tracer = Tracer.getInstance();
        tracer.trace("Engine.getSerialNumber", valueStr != null ? valueStr: "null");

        JSONObject ret = new JSONObject();
        if (value == null) {
            Logger.error("aiengine", "getSerialNumber: error, the 'input' is null");
            try {
                ret.put("error", "the 'input' is null");
            } catch (JSONException e) {
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
                return null;
            }
            String retStr = ret.toString();
            tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
            return ret;
        }


        // A missing or non-string appKey leaves appKey null. Then no file is read or written, and
        // the native call always runs.
        String appKey=null ;
        try {
            appKey = value.getString("appKey");
        }catch(JSONException e){
                e.printStackTrace();
        }
        // An empty saved file counts as nothing saved. A non-empty value is returned as read,
        // without trimming.
        String serialNumber = readSavedSerialNumber(context,appKey);
        if (null != serialNumber && !serialNumber.isEmpty()) {
            try {
                ret.put("serialNumber", serialNumber);
                Logger.debug("aiengine", "getSerialNumber: " + ret.toString());
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr :
                        "null");
                return ret;
            } catch (JSONException e) {
                Logger.error("aiengine", "getSerialNumber: JSONException " + e.getMessage());
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr :
                        "null");
                return null;
            }

        }
        String input;
        try {
            // toString(2) indents by two spaces, so the native side receives the request as
            // pretty-printed text.
            input = value.toString(2);
        } catch (JSONException e) {
            Logger.error("aiengine", "getSerialNumber: error, encode 'input' to string fail");
            try {
                ret.put("error", "encode 'input' to string fail");
            } catch (JSONException e2) {
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
                return null;
            }
            String retStr = ret.toString();
            tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
            return ret;
        }

        byte[] json = input.getBytes(ByteHex.charset);
        // The native call reads the request from this array and writes its answer back into it.
        // The buffer holds the request plus one zero byte, with at least 4096 bytes: a 100-byte
        // request gets 4096 bytes, a 5000-byte request gets 5001.
        int cap = Math.max(4096, json.length + 1);
        byte[] buffer = new byte[cap];
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(json, 0, buffer, 0, json.length);
        // A null engine passes handle 0, which is how the deprecated overload reaches this method.
        int rc = AIEngine.aiengine_opt(engine != null ?engine.handle.getHandle():0,
                AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, buffer, cap);

        // Only for tracing. The length is the smaller of rc and ByteHex.findLength, clamped at
        // zero: rc 40 with findLength 35 decodes 35 bytes, and rc -3 decodes none.
        String opt_request = new String(buffer, 0, Math.max(0, Math.min(rc, ByteHex.findLength(buffer, cap))), ByteHex.charset);
        tracer.trace("aiengine_opt_ret", opt_request);

        // rc 0 is also treated as failure, so an empty reply never reaches the JSON parser.
        if (rc <= 0) {
            Logger.error("aiengine", "getSerialNumber: error, aiengine_opt() rc: " + rc);
            try {
                ret.put("error", "aiengine_opt() rc: " + rc);
            } catch (JSONException e2) {
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
                return null;
            }
            String retStr = ret.toString();
            tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
            return ret;
        }

        // rc is positive here, so no clamp is needed. trim also removes NUL bytes at either end,
        // since they sort below a space.
        String output = new String(buffer, 0, Math.min(rc, ByteHex.findLength(buffer, cap)), ByteHex.charset).trim();
        if (output.isEmpty()) {
            Logger.error("aiengine", "getSerialNumber: error, aiengine_opt() output empty");
            try {
                ret.put("error", "aiengine_opt() output empty");
            } catch (JSONException e2) {
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
                return null;
            }
            String retStr = ret.toString();
            tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
            return ret;
        }

        JSONObject output_json;
        try {
            output_json = new JSONObject(output);
        } catch (JSONException e) {
            Logger.error("aiengine", "getSerialNumber: error, aiengine_opt() output invalid json: " + output);
            try {
                ret.put("error", "aiengine_opt() output invalid json");
            } catch (JSONException e2) {
                String retStr = ret.toString();
                tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
                return null;
            }
            String retStr = ret.toString();
            tracer.trace("Engine.getSerialNumber_ret", retStr != null ? retStr : "null");
            return ret;
        }



        try {
           // Only a serialNumber key in the native answer is saved, and not when it equals this
           // one fixed literal. A failed write, or a null file from a null or blank appKey, is
           // only logged, and the answer is still returned.
           if(output_json.has("serialNumber"))
           {
                String serialNum =  output_json.getString("serialNumber");
                if(serialNum != null && !serialNum.equals("59e9-e290-2ee6-0048-4ba0")) {
                    File file = getSerialNumberFile(context, appKey);
                    if (file != null) {
                        try {
                            ByteHex.writeFile(file, serialNum);
                        } catch (IOException e) {
                            Logger.error("aiengine", "save serialNumber fail: " + e.getMessage());
                        }
                    } else {
                        Logger.error("aiengine", "save serialNumber fail: file is null");
                    }
                }
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The native object is returned as is, including any keys other than serialNumber.
        Logger.debug("aiengine", "getSerialNumber: " + output_json.toString());
        String outputStr = output_json.toString();
        tracer.trace("Engine.getSerialNumber_ret", outputStr != null ? outputStr : "null");
        return output_json;
    }


    /**
     * Requires an engine so the native call uses its handle; a null engine throws before anything
     * is traced.
     */
    public static JSONObject getSerialNumber(Context context, Engine engine, JSONObject value){
        if (engine == null) {
            throw new NullPointerException("param 'engine' should not null");
        }
        return fetchSerialNumber(context, engine, value);

    }
    /**
     * Reads the device id (when permitted) before calling with handle 0 and no engine.
     */
    @Deprecated
    public static JSONObject getSerialNumber(Context context, JSONObject value) {
        loadDeviceId(context);
        return fetchSerialNumber(context, null, value);
    }



    /**
     * On API 23 and later the native read runs only if READ_PHONE_STATE is granted; on older
     * versions it always runs. The buffer and return code are thrown away here.
     */
    private static void loadDeviceId(Context context){
        boolean granted = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = context.checkSelfPermission(
                    android.Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if(granted) {
            byte[] devId = new byte[128];
            AIEngine.aiengine_get_device_id(devId, context);
        }
    }

    /**
     * Returns true when there is nothing to delete (null or blank appKey, or no file) or when the
     * delete succeeds. It returns false only when an existing file could not be deleted.
     */
    public static boolean clearSavedSerialNumber(Context context,String appKey){
        Logger.debug("aiengine", "clearSavedSerialNumber of appKey: " + appKey);

        File file = getSerialNumberFile(context,appKey);
        return file == null || !file.exists() || file.delete();
    }


    /**
     * A null or blank appKey gives null. The key is trimmed, so " abc " maps to
     * lanvatia_serial_number_abc.txt. The external files dir is used when storage is mounted,
     * otherwise the internal files dir.
     */
    private static File getSerialNumberFile(Context context,String appKey) {
       File outputDir = null;
        File file=null;
        if (null != appKey) {
            appKey = appKey.trim();
            if (!appKey.isEmpty()) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    outputDir = context.getExternalFilesDir(null);
                }
                if (outputDir == null) {
                    outputDir = context.getFilesDir();
                }
                if (outputDir != null) {
                    String filename = "lanvatia_serial_number_" + appKey + ".txt";
                    file = new File(outputDir, filename);
                }
            }
        }

        Logger.debug("aiengine", "serialNumber file: " + (file != null ? file.getAbsolutePath() : null));
        return file;
    }



    /**
     * Returns null when no file name applies, the file is absent or reading fails. The caller
     * treats null and empty the same.
     */
    private static String readSavedSerialNumber(Context context,String appKey) {
        File file = getSerialNumberFile(context,appKey);
        String ret = null;
        if (file != null && file.exists()) {
            try {
                ret = ByteHex.readFile(file);
            } catch (IOException e) {
                Logger.error("aiengine", "_readSavedSerialNumber fail: " + e.getMessage());
            }
        }

        Logger.debug("aiengine", "saved serialNumber: " + ret);
        return ret;
    }

    /**
     * Uses the same native option as fetchSerialNumber, but skips the saved-file lookup and never
     * saves the answer, so the native side is always asked. It does no tracing. The output length
     * is min(rc, cap) with no terminator search, so rc 50 decodes 50 bytes before trimming.
     */
    private static JSONObject reProvisionInternal(Context context, Engine engine, JSONObject value) {
        JSONObject ret = new JSONObject();

        if (value == null) {
            Logger.error("aiengine", "reProvision: error, the 'input' is null");
            try {
                ret.put("error", "the 'input' is null");
            } catch (JSONException e) {
                return null;
            }
            return ret;
        }

        String input;
        try {
            input = value.toString(2);
        } catch (JSONException e) {
            Logger.error("aiengine", "reProvision: error, encode 'input' to string fail");
            try {
                ret.put("error", "encode 'input' to string fail");
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }

        byte[] json = input.getBytes(ByteHex.charset);
        int cap = Math.max(4096, json.length + 1);
        byte[] buffer = new byte[cap];
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(json, 0, buffer, 0, json.length);
        int rc = AIEngine.aiengine_opt(engine != null ?engine.handle.getHandle():0,
                AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, buffer, cap);

        if (rc <= 0) {
            Logger.error("aiengine", "reProvision: error, aiengine_opt() rc: " + rc);
            try {
                ret.put("error", "aiengine_opt() rc: " + rc);
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }

        // rc is positive here. trim strips NUL bytes at the ends, so zero padding within rc does
        // not break the JSON parse.
        String output = new String(buffer, 0, Math.min(rc, cap), ByteHex.charset).trim();
        if (output.isEmpty()) {
            Logger.error("aiengine", "reProvision: error, aiengine_opt() output empty");
            try {
                ret.put("error", "aiengine_opt() output empty");
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }

        JSONObject output_json;
        try {
            output_json = new JSONObject(output);
        } catch (JSONException e) {
            Logger.error("aiengine", "reProvision: error, aiengine_opt() output invalid json: " + output);
            try {
                ret.put("error", "aiengine_opt() output invalid json");
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }


        return output_json;
    }
    /**
     * Requires an engine so the native call uses its handle instead of 0.
     */
    public static JSONObject reProvision(Context context, Engine engine,JSONObject value) {

        if (engine == null) {
            throw new NullPointerException("param 'engine' should not null");
        }
        return reProvisionInternal(context, engine, value);

    }

    /**
     * Reads the device id (when permitted) first, then sends the request with handle 0.
     */
    @Deprecated
    public static JSONObject reProvision(Context context, JSONObject value) {
        loadDeviceId(context);
        return reProvisionInternal(context, null, value);
    }



}
