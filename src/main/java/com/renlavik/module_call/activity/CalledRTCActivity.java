/*
 * Shows an incoming call and lets the user answer or decline it. onCreate reads the caller and
 * room from the intent and wires up the two buttons. answer and hangUp call the call repository
 * through Rx, and both end the ring through endRing before the screen reacts. All subscriptions go
 * into one container that onDestroy clears, so no reply reaches a destroyed screen.
 */
package com.renlavik.module_call.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renlavik.module_call.R;
import com.renlavik.module_call.repository.CallRepositoryImpl;
import com.solrino.module_main.constant.PushKeys;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The called screen: an incoming call that MainActivity routes here with the caller's bundle
 * ({@link PushKeys} extras: caller id, called account, {@code room_id}, {@code name}, call mode and
 * kind, 0 audio or 1 video). It shows who calls and how; answering asks the call server for the
 * call's parameters (the call is then connected in the returned room), hanging up (or back) ends
 * the call there and closes the screen. Either ends the ring: the pending call (preference
 * {@link PushKeys#KEY_CALL_INFO}) is cleared so that MainActivity does not route it again.
 * <p>
 * The call's audio and video are not part of this build: the screen shows the call's state only.
 */
@Route(path = "/Call/CalledRTCActivity")
public class CalledRTCActivity extends BaseActivity {

    /**
     * Holds the answer and hang-up requests so they can be disposed of together when the screen is
     * destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String callUser;
    private String roomId;
    private TextView stateView;
    private View answerView;
    /**
     * Set on the first hang-up so that the button and the back key together send only one request.
     */
    private boolean hangingUp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        callUser = intent.getStringExtra(PushKeys.KEY_CALL_USER);
        roomId = intent.getStringExtra("room_id");
        // Without a caller or a room there is nothing to answer, so the screen closes before any
        // layout is set. The views stay null, which does no harm because no click can reach them.
        if (TextUtils.isEmpty(callUser) || TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }
        setContentView(R.layout.called_activity_rtc);
        // The displayed name falls back to the caller id when the push carried no name. A kind of
        // 1 shows the video invitation; any other value shows the audio one.
        String name = intent.getStringExtra("name");
        ((TextView) findViewById(R.id.tv_call_name)).setText(TextUtils.isEmpty(name)
                ? intent.getStringExtra(PushKeys.KEY_CALLER_ID) : name);
        ((TextView) findViewById(R.id.tv_call_kind)).setText(intent.getIntExtra(PushKeys.KEY_CALL_KIND, 0) == 1
                ? R.string.call_invite_video : R.string.call_invite_audio);
        stateView = findViewById(R.id.tv_call_state);
        answerView = findViewById(R.id.tv_call_answer);
        answerView.setOnClickListener(v -> answer());
        findViewById(R.id.tv_call_hang_up).setOnClickListener(v -> hangUp());
    }

    /** Answers: the call is connected in the room the server returns; a call that ended closes. */
    private void answer() {
        // Disabled at once so a second tap cannot send a second request. It stays disabled because
        // either outcome ends the offer.
        answerView.setEnabled(false);
        disposables.add(CallRepositoryImpl.getInstance().getRtcParams(callUser, roomId)
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(params -> {
                    // The ring is ended on success and on failure alike, since in both cases the
                    // call no longer waits for an answer.
                    endRing();
                    answerView.setVisibility(View.GONE);
                    stateView.setText(getString(R.string.call_connected, params.getRoomId()));
                }, e -> {
                    // A failed answer is treated as an ended call: the state text changes, the
                    // error is shown as a toast and the screen closes.
                    endRing();
                    stateView.setText(R.string.call_ended);
                    ToastUtils.show(e.getMessage());
                    finish();
                }));
    }

    /** Ends the call on the server (declines it while it rings) and closes the screen. */
    private void hangUp() {
        // Later presses are ignored, including a back press while the request is still in flight.
        if (hangingUp) {
            return;
        }
        hangingUp = true;
        // The ring ends before the server is asked, so the pending call is dropped even if the
        // request fails.
        endRing();
        disposables.add(CallRepositoryImpl.getInstance().hangUp(callUser)
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(body -> finish(), e -> {
                    // A failed hang-up still closes the screen after showing the error.
                    ToastUtils.show(e.getMessage());
                    finish();
                }));
    }

    /** Clears the pending call if it is this one (or unreadable). */
    private void endRing() {
        // When no call is pending, the value reads as empty and is simply written as empty again
        // below.
        String pending = SpUtils.getString(PushKeys.KEY_CALL_INFO, "");
        try {
            // Only a pending call for another room is kept, e.g. a stored room_id "r2" while this
            // screen shows "r1". The same room, an empty value or text that is not JSON all lead
            // to the clear below.
            if (!TextUtils.isEmpty(pending) && !roomId.equals(new JSONObject(pending).optString("room_id"))) {
                return;
            }
        } catch (JSONException e) {
            // An unreadable pending call is cleared as well.
        }
        // Clearing writes an empty string instead of removing the key, and the empty check above
        // treats that as no pending call.
        SpUtils.putString(PushKeys.KEY_CALL_INFO, "");
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so back does not close the screen by itself: it
        // declines the call, and the screen closes once hangUp gets its reply.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        // Disposes of any request still pending, so its callbacks do not touch the views of a
        // destroyed screen.
        disposables.clear();
        super.onDestroy();
    }
}
