/*
 * Builds a fixed word request {"content":"what","type":"word"}, passes it to WebAction.open, and
 * two seconds later calls clear on the same WebAction.
 */
package com.solrino.module_web.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.solrino.module_web.R;
import com.solrino.module_web.common.WebAction;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateWebActivity extends Activity {


    private WebAction evaluator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_evaluate);
        evaluator = new WebAction();
    }


    /**
     * Takes a View argument and ignores it; the request is the same on every call.
     */
    public void start(View view) {
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("content", "what");
            contentObj.put("type", "word");
            evaluator.open(contentObj.toString(), this);
            // This Handler uses the calling thread's looper, so clear runs on that thread 2000 ms
            // after open returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    evaluator.clear();
                }
            }, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
