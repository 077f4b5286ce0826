/*
 * Caches UI configs in the preferences as raw JSON strings, one pair of keys per client type.
 * putConfig splits a config answer into its "tabs" and "me" parts and stores them. getViewConfig
 * picks the client type for the current app and user, reads the stored tabs (first storing the
 * asset default through putConfig if none are stored) and parses them into a ViewConfigBean. get
 * reads the me groups back as nested lists.
 */
package com.valrivel.lib_base.router.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valrivel.lib_base.bean.ViewChildDataBean;
import com.valrivel.lib_base.bean.ViewConfigBean;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The UI config cache. A config (from the server, or the one the app ships in its assets) holds,
 * per client type, the main screen's tabs ("tabs") and the me page's item groups ("me"); they are
 * kept in the preferences under "sp_ui_cache_&lt;type&gt;_tabs" and "sp_ui_cache_&lt;type&gt;_me",
 * type being teacher, parent or student.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * Indexed by client type: 0 teacher, 1 parent, 2 student. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPES = {"teacher", "parent", "student"};
    private static final String DEFAULT_CONFIG = "ui_config.json";

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, String data) {
        SpUtils.putString(key, data);
    }

    /** The me page's item groups stored under the key, or null. */
    public Object get(String key) {
        String json = SpUtils.getString(key, "");
        // An empty stored value means nothing is stored. This includes a config without "me",
        // which putConfig saves as "".
        return TextUtils.isEmpty(json) ? null
                : JsonUtils.fromJson(json, new TypeToken<List<List<ViewChildDataBean>>>() {}.getType());
    }

    /**
     * Stores a whole config answer ({"data": {"tabs": [...], "me": [[...]]}}) for the client type
     * (0 teacher, 1 parent, 2 student); with notify the me page hears of its new items.
     */
    public void putConfig(int clientType, String response, boolean notify) {
        // The answer must hold a "data" object with a "tabs" entry; otherwise parsing throws
        // before anything is stored.
        JsonObject data = JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
        String type = TYPES[clientType];
        put("sp_ui_cache_" + type + "_tabs", data.get("tabs").toString());
        // Stored even when empty, so an older me list for this type is replaced.
        String me = data.has("me") ? data.get("me").toString() : "";
        put("sp_ui_cache_" + type + "_me", me);
        if (notify) {
            // Posts the same JSON text that was stored, which is "" when the config has no me
            // groups.
            LiveBus.get("lb_key_ui_config_me_change", String.class).post(me);
        }
    }

    /**
     * The main screen's tabs for this app and user: the stored ones, else the shipped default
     * (which is then stored, me items included).
     */
    public ViewConfigBean getViewConfig(Context context) {
        // The teacher app takes precedence: in a teacher app the type is always 0 whatever the
        // user. Otherwise it is 1 for a parent user and 2 for everyone else.
        int clientType = AppConfig.getInstance().getConfig().isTeacherApp() ? 0 : UserInfoUtils.isParentUser() ? 1 : 2;
        String tabs = SpUtils.getString("sp_ui_cache_" + TYPES[clientType] + "_tabs", "");
        if (TextUtils.isEmpty(tabs)) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(DEFAULT_CONFIG), StandardCharsets.UTF_8)) {
                // The asset holds one object per type name. That object is passed whole to
                // putConfig as an answer, so it must carry its own "data" wrapper.
                JsonElement shipped = JsonParser.parseReader(reader).getAsJsonObject().get(TYPES[clientType]);
                putConfig(clientType, shipped.toString(), false);
                // Read back from the preferences rather than from the parsed asset, so both paths
                // parse the same stored string.
                tabs = SpUtils.getString("sp_ui_cache_" + TYPES[clientType] + "_tabs", "");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // The stored array is wrapped back into a "data" field to match ViewConfigBean's shape:
        // tabs [a,b] is parsed from {"data":[a,b]}.
        return JsonUtils.fromJson("{\"data\":" + tabs + "}", ViewConfigBean.class);
    }
}
