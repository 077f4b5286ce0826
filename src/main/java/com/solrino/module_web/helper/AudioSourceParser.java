/*
 * Builds an AudioSourceData from a JSON string: the top-level id and lastPlayTime, plus one
 * AudioDetail per entry of the source array. Keys that are missing come back as empty strings from
 * optString.
 */
package com.solrino.module_web.helper;

import com.valrivel.lib_audio.entity.AudioDetail;
import com.valrivel.lib_audio.entity.AudioSourceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioSourceParser {
    public static AudioSourceData parseAudioSource(String data) {
        AudioSourceData audioSource = new AudioSourceData();
        JSONObject audioData = null;
        try {
            audioData = new JSONObject(data);
            audioSource.setPlayId(audioData.optString("id"));
            audioSource.setLastPlayTime(audioData.optString("lastPlayTime"));
            JSONArray sourceArray = audioData.optJSONArray("source");
            // An absent or empty source array leaves the source list unset instead of setting an
            // empty list.
            if (sourceArray != null && sourceArray.length() > 0) {
                List<AudioDetail> audioDetailList = new ArrayList<>();
                for (int i = 0; i < sourceArray.length(); i++) {
                    JSONObject jsonObject = sourceArray.optJSONObject(i);
                    AudioDetail audioDetail = new AudioDetail();
                    audioDetail.setId(jsonObject.optString("id"));
                    audioDetail.setTitle(jsonObject.optString("title"));
                    audioDetail.setUrl(jsonObject.optString("url"));
                    audioDetailList.add(audioDetail);
                }
                audioSource.setSource(audioDetailList);
            }
            return audioSource;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
