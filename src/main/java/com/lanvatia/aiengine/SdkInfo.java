/*
 * Holds this SDK's fixed version numbers together with the native engine's version and module
 * text. Those native values are fetched once, when the lazily created singleton is built.
 */
package com.lanvatia.aiengine;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.ByteHex;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {
    public final int versionMajor;
    public final int versionMinor;
    public final int versionPatch;
    public final int versionTweak;
    public final String versionBuild;
    public final String version;

    public String commonSdkVersion;

    public String commonSdkModules;
    
    /**
     * The field is volatile so that double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile SdkInfo instance;

    public static SdkInfo getInstance() {
        if (instance == null) {
            synchronized (SdkInfo.class) {
                if (instance == null) {
                    instance = new SdkInfo();
                }
            }
        }
        return instance;
    }

    protected SdkInfo() {
        versionMajor = 2;
        versionMinor = 0;
        versionPatch = 10;
        versionTweak = 0;
        versionBuild = "";

        // The version string joins major, minor and patch with dots and then appends versionBuild,
        // which gives "2.0.10" here.
        version = versionMajor + "." + versionMinor + "." + versionPatch + versionBuild;

        this.commonSdkVersion = "";

        // A zeroed 2048-byte buffer receives the native reply, and the returned length tells
        // ByteHex.bytesToString how many bytes to read.
        byte[] buf = new byte[2048];
        Arrays.fill(buf, (byte)0);
        int len = AIEngine.aiengine_opt(0, AIEngine.AIENGINE_OPT_GET_VERSION, buf, buf.length);
        String reply = ByteHex.bytesToString(buf, len);
        try {
            // The reply is parsed as JSON. If parsing fails or there is no "version" key,
            // commonSdkVersion stays "".
            JSONObject json = new JSONObject(reply);
            if (json.has("version")) {
                this.commonSdkVersion = json.getString("version");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The buffer is zeroed again so that bytes left from the version reply do not mix into the
        // module reply, which is stored as raw text.
        Arrays.fill(buf, (byte)0);
        len = AIEngine.aiengine_opt(0, AIEngine.AIENGINE_OPT_GET_MODULES, buf, buf.length);
        this.commonSdkModules = ByteHex.bytesToString(buf, len);
    }

    @Override
    public String toString() {
        return "SdkInfo{" +
                "versionMajor=" + versionMajor +
                ", versionMinor=" + versionMinor +
                ", versionPatch=" + versionPatch +
                ", versionTweak=" + versionTweak +
                ", versionBuild='" + versionBuild + '\'' +
                ", version='" + version + '\'' +
                ", commonSdkVersion='" + commonSdkVersion + '\'' +
                ", commonSdkModules='" + commonSdkModules + '\'' +
                '}';
    }
}
