/*
 * Inflates its key layout into itself, then walks the view tree and turns every view with a String
 * tag into a key that edits a shared StringBuilder. The entry view is refreshed after each key.
 * Cancel and submit only report to the listener, leaving the entry as it is.
 */
package com.valrivel.lib_widget.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrivel.lib_widget.R;

/**
 * A number keyboard: the digits, a decimal point and delete build an entry shown above the keys;
 * submit hands the entry to the listener, cancel drops it.
 */
public class NumKeyboard extends FrameLayout {

    public interface SubmitListener {
        void onCancel();

        void onSubmit(String finalEntry);
    }

    /**
     * The entry typed so far. Only delete removes from it, so it survives submit and cancel.
     */
    private final StringBuilder entry = new StringBuilder();
    private final TextView entryView;
    private SubmitListener submitListener;

    public NumKeyboard(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_num_keyboard, this, true);
        entryView = findViewById(R.id.tv_keyboard_entry);
        // Runs after inflation so the tagged keys exist. Cancel and submit are bound by id
        // afterwards, which replaces any listener bindKeys gave them if they carry a tag.
        bindKeys(this);
        findViewById(R.id.tv_keyboard_cancel).setOnClickListener(v -> {
            if (submitListener != null) {
                submitListener.onCancel();
            }
        });
        findViewById(R.id.tv_keyboard_submit).setOnClickListener(v -> {
            if (submitListener != null) {
                // Hands over the text exactly as typed, which may be empty or end in a point, such
                // as "12.".
                submitListener.onSubmit(entry.toString());
            }
        });
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /** Every view tagged in the layout is a key: "del" deletes, any other tag is typed. */
    private void bindKeys(View view) {
        // A view without a String tag, including a group, gets no listener, but its children are
        // still searched.
        if (view.getTag() instanceof String) {
            view.setOnClickListener(v -> press((String) v.getTag()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindKeys(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Types a key; a second decimal point is ignored. */
    private void press(String key) {
        if ("del".equals(key)) {
            if (entry.length() > 0) {
                entry.deleteCharAt(entry.length() - 1);
            }
        } else if (!(".".equals(key) && entry.indexOf(".") >= 0)) {
            entry.append(key);
        }
        // Refreshed after every key, even a delete on an empty entry or an ignored point.
        entryView.setText(entry);
    }
}
