/*
 * Renders one call record per row in the called_item_record layout, and converts the record's
 * kind, direction and status codes into string resources. convert fills the four text views, and
 * state picks the last one from the status.
 */
package com.renlavik.module_call.adapter;

import androidx.annotation.NonNull;

import com.renlavik.module_call.R;
import com.renlavik.module_call.bean.CallRecordsBean;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.util.Locale;

/**
 * The rows of the call records: the other party, the call's kind and direction, when it started
 * and how it went (talk time, or not answered).
 */
public class CallHistoryAdapter extends BaseQuickAdapter<CallRecordsBean.DataBean, BaseViewHolder> {

    public CallHistoryAdapter() {
        super(R.layout.called_item_record);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CallRecordsBean.DataBean item) {
        helper.setText(R.id.record_name, item.getPeerName());
        // Builds the line from two filled-in string resources. A callKind of 1 gives video and any
        // other value gives audio; incoming gives the incoming string, otherwise the outgoing one.
        helper.setText(R.id.record_kind, mContext.getString(R.string.call_record_kind,
                mContext.getString(item.getCallKind() == 1 ? R.string.call_kind_video : R.string.call_kind_audio),
                mContext.getString(item.isIncoming() ? R.string.call_incoming : R.string.call_outgoing)));
        helper.setText(R.id.record_time, item.getStartTime());
        helper.setText(R.id.record_state, state(item));
    }

    /**
     * Only an answered call shows a time, and it is given as minutes and seconds that never roll
     * over into hours: 125 s gives "02:05" and 3700 s gives "61:40".
     */
    private String state(CallRecordsBean.DataBean item) {
        switch (item.getStatus()) {
            case CallRecordsBean.DataBean.STATUS_RINGING:
                return mContext.getString(R.string.call_state_ringing);
            case CallRecordsBean.DataBean.STATUS_CONNECTED:
                return mContext.getString(R.string.call_state_talking);
            case CallRecordsBean.DataBean.STATUS_ANSWERED:
                return mContext.getString(R.string.call_state_duration,
                        String.format(Locale.ROOT, "%02d:%02d", item.getDuration() / 60, item.getDuration() % 60));
            // Covers STATUS_UNANSWERED and any unknown status code. An incoming call reads as
            // missed and an outgoing one as unanswered.
            default:
                return mContext.getString(item.isIncoming() ? R.string.call_state_missed : R.string.call_state_unanswered);
        }
    }
}
