/*
 * Runs a one-to-one chat screen with a single contact. The contact's account, name, encrypted
 * phone and a mode flag come from the launching Intent and are handed to ChatActivityViewModel.
 * Two LiveData streams drive the screen: the message list, which rebuilds the RecyclerView, and
 * the audio URL, which starts voice playback. Text, picture and voice input each build a
 * ChatMsgItem and pass it to the ViewModel's sendMessage, and a ChatEvent on the bus triggers a
 * reload. Mode 1 hides voice and picture input so only text can be sent.
 */
package com.solrino.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.solrino.chat.R;
import com.solrino.chat.adapter.ChatDetailAdapter;
import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.databinding.ActivityChatBinding;
import com.solrino.chat.keyboard.KeyboardHeightHelper;
import com.solrino.chat.view.chat.ChatMoreActionPopup;
import com.solrino.chat.view.chat.ChatSelectPicPopup;
import com.solrino.chat.viewmodel.ChatActivityViewModel;
import com.valrivel.permission.PermissionGroups;
import com.valrivel.permission.PermissionHelper;
import com.valrivel.lib_audio.audio.player.AudioPlayUtil;
import com.valrivel.lib_audio.audio.player.IAudioPlayState;
import com.valrivel.lib_audio.listener.RecordBtnListener;
import com.valrivel.lib_audio.listener.RecordResultListener;
import com.valrivel.lib_audio.view.record.RecordDialogUtil;
import com.valrivel.lib_base.base.BaseApplication;
import com.valrivel.lib_base.bean.SelectResult;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.ChatEvent;
import com.valrivel.lib_base.constant.ImageUrlProvideConstant;
import com.valrivel.lib_base.crypto.CryptoUtil;
import com.valrivel.lib_base.glide.GlideImageEngine;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.router.web.WebRouter;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.util.AppKeyUtil;
import com.valrivel.lib_base.util.NativeHelper;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;
import com.valrivel.utils.PhoneUtil;
import com.valrivel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Chat/ChatActivity")
public class ChatActivity extends BaseMvvmActivity {

  /**
   * Request code for the person picker opened by forwardMessage; its result is handled in
   * onActivityResult.
   */
  public static final int REQUEST_SELECT_PERSON = 110;

  /**
   * Input mode read from the Intent extra "mode", 0 when absent; 1 means text-only and is checked
   * by setupMode and updateInputVisibility.
   */
  private int mode;

  /**
   * Play icon of the voice message clicked last. playAudio animates it and stopPlayAnimation
   * resets it.
   */
  private ImageView playIcon;
  /**
   * Receives the compress path of each picture sent from onActivityResult.
   */
  private List<String> selectedPicPaths = new ArrayList<>();
  private ChatDetailAdapter chatAdapter;
  /**
   * Kept in step by the playback callbacks, and read by playAudio so that a second click stops
   * playback instead of starting it again.
   */
  boolean isPlaying = false;

  @Override
  protected BaseViewModel createViewModel() {
    // Delegates to getViewModel so the base class and this activity share one lazily created
    // instance.
    return getViewModel();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initStatusBar(this);
    setStatusBarColor(this, R.color.white);
    getTitleDivider().setVisibility(View.GONE);
    // Contact data is pushed into the ViewModel before the first loadMessages call so the load
    // knows which conversation to fetch.
    String contactAccount = getIntent().getStringExtra("contactAccount");
    String contactName = getIntent().getStringExtra("contactRealName");
    String contactPhone = getIntent().getStringExtra("contactPhone");
    mode = getIntent().getIntExtra("mode", 0);
    ((ChatActivityViewModel) viewModel).setContactAccount(contactAccount);
    ((ChatActivityViewModel) viewModel).setContactRealName(contactName);
    ((ChatActivityViewModel) viewModel).setContactPhone(contactPhone);
    setTitleText(contactName);
    ((ChatActivityViewModel) viewModel).loadMessages(false, this);

    // Bound to this activity's lifecycle; every ChatEvent reloads the conversation with the flag
    // set to true, while the first load above passes false.
    LiveBus.get(ChatEvent.class).observe(this,
        event -> {
          Logger.log("chat::get update event");
          ((ChatActivityViewModel) viewModel).loadMessages(true, this);
        });
    initKeyboardListener();

    setupMoreButton(contactPhone);

    ((ActivityChatBinding) binding).etInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change while the text is at or over 500 characters, so typing at 500
        // characters shows the toast on each keystroke; the text itself is not cut here.
        if (s.length() >= 500) {
          ToastUtils.showRes(R.string.chat_max_text);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // Runs after the listeners are in place and sets the starting visibility of the voice, more
    // and send buttons for the mode.
    setupMode(mode);
    //统计
    Analytics.onEvent("e_contact_single_chat", null);

  }

  private void setupMoreButton(String contactPhone) {
    // Stays empty when there is no phone or decryption throws, so the popup and dialer then get an
    // empty string.
    String tempPhone = "";
    if (!TextUtils.isEmpty(contactPhone)) {
      try {
        // The decryption key is built natively from a seed that AppKeyUtil derives from the
        // application, and the Intent carries the phone only in encrypted form.
        String key = NativeHelper.getInstance().stringFromJNI(
            AppKeyUtil.getKeySeed(BaseApplication.getInstance()));
        tempPhone = CryptoUtil.decrypt(key, contactPhone);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    setRightIcon(R.mipmap.chat_header_more);
    // Copied to an effectively final local so the click listener and the nested select lambda can
    // capture it.
    String finalTempPhone = tempPhone;
    setIgvRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChatMoreActionPopup chatMoreActionPopup = new ChatMoreActionPopup(ChatActivity.this,
            finalTempPhone);
        // Index 0 dials the decrypted phone, and index 1 opens a web page through WebRouter with
        // the given title; any other index does nothing.
        chatMoreActionPopup.setOnSelectListener((pos, text) -> {
          chatMoreActionPopup.dismiss();
          if (pos == 0) {
            callPhone(finalTempPhone);
          } else if (pos == 1) {
            WebRouter.getInstance().openUrl(
                "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID",
                "\u5728\u7ebf\u5ba2\u670d");
          }
        });

        // isDestroyOnDismiss(true) releases the popup on dismiss, which is why a new one is built
        // on every click.
        new XPopup.Builder(ChatActivity.this)
            .isDestroyOnDismiss(true)
            .asCustom(chatMoreActionPopup).show();
      }
    });
  }

  /**
   * Hands the number to PhoneUtil.dial and then records the call in analytics.
   */
  private void callPhone(String phone) {
    PhoneUtil.dial(phone);
    //统计
    Analytics.onEvent("e_contact_call", null);

  }

  /**
   * Lazily creates the ViewModel through ViewModelProvider with the AndroidViewModelFactory, so
   * the same instance is returned for this activity across configuration changes; later calls
   * return the cached field.
   */
  protected ChatActivityViewModel getViewModel() {
    if (viewModel == null) {
      viewModel = new ViewModelProvider(this,
          ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(
          ChatActivityViewModel.class);
    }
    return (ChatActivityViewModel) viewModel;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chat;
  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    ((ActivityChatBinding) binding).etInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateInputVisibility(TextUtils.isEmpty(s.toString()));
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });
    ((ChatActivityViewModel) viewModel).getMessageList().observe(this, new Observer() {
      @Override
      public void onChanged(Object arg) {
        handleMessages((List<ChatMsgItem>) arg);
      }

      private void handleMessages(List<ChatMsgItem> arg) {
        if (arg != null) {
          bindMessages(arg);
        }
      }
    });
    ((ChatActivityViewModel) viewModel).getAudioUrl().observe(this, new Observer() {
      @Override
      public void onChanged(Object arg) {
        handlePlayUrl((String) arg);
      }

      private void handlePlayUrl(String arg) {
        if (!TextUtils.isEmpty(arg)) {
          playAudio(arg);
        }
      }
    });
    initRecordButton();
    // Binds the current value at once so that chatAdapter exists before the child-click listener
    // is set on the next statement.
    bindMessages(((ChatActivityViewModel) viewModel).getMessageList().getValue());
    chatAdapter.setOnItemChildClickListener(
        new BaseQuickAdapter.OnItemChildClickListener() {
          @Override
          public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.tvText) {//点击消息内容：图片预览或语音播放
              ChatMsgItem chatMsgItem = (ChatMsgItem) adapter.getItem(position);
              int msgType = chatMsgItem.getMsgType();
              // Types 20 and 21 are handled as pictures and 30 and 31 as voice; locally sent items
              // use 21 and 31.
              if (msgType == 20 || msgType == 21) {
                List<String> images = new ArrayList<>();
                // The stored picPath is relative; prefixing the base image URL gives the address
                // the preview loads.
                images.add(ImageUrlProvideConstant.getBaseImageUrl() + chatMsgItem.getPicPath());
                List<LocalMedia> medias = new ArrayList<>();
                for (String image : images) {
                  LocalMedia media = new LocalMedia();
                  media.setPath(image);
                  medias.add(media);
                }
                // Opens the external preview on the one-item list at index 0, with Glide as the
                // image engine.
                PictureSelector.create(ChatActivity.this)
                    .themeStyle(R.style.picture_default_style) // xml设置主题
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置横屏或竖屏
                    .isNotPreviewDownload(false)// 预览图片长按是否可以下载
                    .imageEngine(GlideImageEngine.getInstance())
                    .openExternalPreview(0, medias);
              } else if (msgType == 30 || msgType == 31) {
                // Resets the previous message's icon before playIcon is pointed at the clicked
                // row, so only one icon animates.
                stopPlayAnimation();

                // The URL is not known yet: the ViewModel resolves audioPath and the result
                // reaches playAudio through the getAudioUrl observer.
                playIcon = view.findViewById(R.id.igvPlayIcon);
                String audioPath = chatMsgItem.getAudioPath();

                ((ChatActivityViewModel) viewModel).requestAudioUrl(audioPath);
              }
            } else if (view.getId() == R.id.igvSendState) {//发送失败，点击进行重发

              // The failed item is deleted by id, then removed from the visible list, then sent
              // again as a new message.
              ToastUtils.show("\u91cd\u8bd5\u53d1\u9001\u4e2d...");
              ChatMsgItem data = (ChatMsgItem) adapter.getItem(position);
              ((ChatActivityViewModel) viewModel).deleteMessageById(data.getMsgId());
              //原有记录删除
              ((ChatActivityViewModel) viewModel).removeMessage(data);
              resendMessage(data);
            }
          }
        });
  }

  /**
   * Toggles playback: when isPlaying is true the current audio is stopped and nothing new starts.
   * Otherwise the URL is streamed with the user's access token, and the callbacks keep isPlaying
   * and the icon animation in step with the player.
   */
  private void playAudio(String audioUrl) {
    if (isPlaying) {
      AudioPlayUtil.stop(this, false);
      return;
    }
    AudioPlayUtil.playFromNetUrl(this,
        false, false, UserInfoUtils.getAccessToken(),
        audioUrl, -1, new IAudioPlayState() {
          @Override
          public void onStarted() {
            isPlaying = true;

            // Animates the icon saved at click time, which must hold an AnimationDrawable for this
            // cast to succeed.
            AnimationDrawable drawable = (AnimationDrawable) playIcon.getDrawable();
            drawable.start();
          }

          @Override
          public void onPause() {
            isPlaying = false;
          }

          @Override
          public void onStop() {
            isPlaying = false;
          }

          @Override
          public void onError(String errorMsg) {
            isPlaying = false;
          }

          @Override
          public void onVoiceDuration(int duration) {
          }

          @Override
          public void onTimeUpdate(int timeMillis) {
            // Progress updates also set the flag, so it reads true while audio is advancing even
            // if onStarted was missed.
            isPlaying = true;
          }

          @Override
          public void onVoiceCurrentTime(int current) {
          }

          @Override
          public void onComplete() {
            Logger.log("audioplaystate::onComplete");
            stopPlayAnimation();
            isPlaying = false;
          }
        });
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {
      // Stops playback when the screen is no longer visible; exceptions from the player are only
      // printed.
      AudioPlayUtil.stop(this, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stops the icon's frame animation and shows frame 0 again; it does nothing before any voice
   * message has been clicked.
   */
  private void stopPlayAnimation() {
    if (playIcon == null) {
      return;
    }
    AnimationDrawable drawable = (AnimationDrawable) playIcon.getDrawable();
    drawable.stop();
    drawable.selectDrawable(0);
    playIcon.setImageDrawable(drawable);
  }

  /**
   * Index 0 of the popup leads to the gallery and index 1 to the camera, each behind its own
   * permission request.
   */
  private void showSelectPicPopup() {
    ChatSelectPicPopup chatSelectPicPopup = new ChatSelectPicPopup(ChatActivity.this);
    chatSelectPicPopup.setOnSelectListener(new OnSelectListener() {
      @Override
      public void onSelect(int pos, String value) {
        chatSelectPicPopup.dismiss();
        if (pos == 0) {
          requestGalleryPermission();
        } else if (pos == 1) {
          requestCameraPermission();
        }
      }
    });
    new XPopup.Builder(ChatActivity.this)
        .isDestroyOnDismiss(true)
        .asCustom(chatSelectPicPopup).show();
  }

  /**
   * On grant, opens the system camera for a still image with compression, and the photo returns
   * through onActivityResult under PictureConfig.REQUEST_CAMERA; denial does nothing.
   */
  private void requestCameraPermission() {
    PermissionHelper.getInstance().requestPermissions(
        activity,
        PermissionGroups.CAMERA,
        R.string.permission_picture_for_camera_chat,
        R.string.permission_picture_for_camera__chat_deny,
        new PermissionHelper.PermissionCallback() {
          @Override
          public void onGrant() {
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)
                .isAndroidQTransform(true)
                .isUseCustomCamera(false)
                .loadImageEngine(GlideImageEngine.getInstance())
                .forResult(PictureConfig.REQUEST_CAMERA);
          }

          @Override
          public void onDenied() {
          }
        }
    );
  }

  /**
   * On grant, opens the gallery limited to one image with compression, and the result returns
   * under PictureConfig.CHOOSE_REQUEST; denial does nothing.
   */
  private void requestGalleryPermission() {

    PermissionHelper.getInstance().requestPermissions(
        activity,
        PermissionGroups.STORAGE,
        R.string.permission_storage_for_image_chat,
        R.string.permission_storage_for_image_chat_deny,
        new PermissionHelper.PermissionCallback() {
          @Override
          public void onGrant() {
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCompress(true)
                .minimumCompressSize(100)
                .loadImageEngine(GlideImageEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
          }

          @Override
          public void onDenied() {
          }
        }
    );
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are dropped for every request code.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case PictureConfig.CHOOSE_REQUEST:
      // REQUEST_CAMERA is the request code passed to forResult in requestCameraPermission. Camera
      // and gallery results share this branch, so the two codes must stay in step.
      case PictureConfig.REQUEST_CAMERA:
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null) {
          return;
        }
        for (int i = 0; i < selectList.size(); i++) {
          LocalMedia media = selectList.get(i);
          // Path choice per item: compress path if set; otherwise the Android Q copy path on API
          // 29 and above, or the real path below; if that is empty, the plain path. For example,
          // an uncompressed pick on API 30 with an empty Q path falls back to getPath().
          String path = "";
          if (media.getCompressPath() != null) {
            path = media.getCompressPath();
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              path = media.getAndroidQToPath();
            } else {
              path = media.getRealPath();
            }
          }
          if (TextUtils.isEmpty(path)) {
            path = media.getPath();
          }
          // Items with no usable path are skipped and send nothing.
          if (!TextUtils.isEmpty(path)) {
            sendImageMessage(path);
            selectedPicPaths.add(media.getCompressPath());
          }
        }
        break;
      case REQUEST_SELECT_PERSON:
        if (data != null) {
          List<SelectResult> selectResults = (List<SelectResult>) data.getSerializableExtra(
              "select_person_result");
          if (selectResults == null || selectResults.size() == 0) {
            return;
          }

          // Forwards to each selected person except the current user; with three people chosen and
          // one of them being the user, forwardMessageTo runs twice.
          for (int i = 0; i < selectResults.size(); i++) {
            Logger.log("selectResults::" + selectResults.get(i).getUsername());
            if (!selectResults.get(i).getUsername()
                .equals(UserInfoUtils.getUserName())) {
              ((ChatActivityViewModel) viewModel).forwardMessageTo(selectResults.get(i));
            }
          }
        }
        break;
    }
  }

  /**
   * Wires the hold-to-talk button: press and release only restyle it, and a finished recording is
   * sent as a voice message while cancel and error are just logged.
   */
  private void initRecordButton() {
    RecordDialogUtil mRecordDialogUtil = new RecordDialogUtil(this, ((ActivityChatBinding) binding).btnRecord);
    mRecordDialogUtil.setRecordBtnLitener(new RecordBtnListener() {
      @Override
      public void onActionDown() {
        ((ActivityChatBinding) binding).btnRecord
            .setBackground(getResources().getDrawable(R.drawable.main_btn_speak_press));
        ((ActivityChatBinding) binding).btnRecord
            .setText(getResources().getString(R.string.release_to_cancle));
      }

      @Override
      public void onActionUp() {
        ((ActivityChatBinding) binding).btnRecord
            .setBackground(getResources().getDrawable(R.drawable.main_btn_speak_unpress));
        ((ActivityChatBinding) binding).btnRecord
            .setText(getResources().getString(R.string.press_to_talk));
      }

      @Override
      public void onActionMove() {

      }

      @Override
      public void onActionNormal() {

      }
    });
    mRecordDialogUtil.setmOnRecordListener(new RecordResultListener() {
      @Override
      public void onComplete(String voicePath, long voiceDuration) {
        Logger.log("jdoe-->chat::send voice::" + voicePath + ",duration::"
            + voiceDuration);
        sendVoiceMessage(voicePath, voiceDuration);
      }

      @Override
      public void onCancle() {
        Logger.log("jdoe-->chat::send voice::onCancle");
      }

      @Override
      public void onError(String errorMsg) {
        Logger.log("jdoe-->chat::send voice::onError:" + errorMsg);
      }
    });
  }

  /**
   * The first call creates the adapter and layout manager; later calls replace the adapter's data
   * and redraw all rows. Either way it then jumps to the last row, e.g. position 4 for 5 messages.
   */
  private void bindMessages(List<ChatMsgItem> msgItemList) {
    if (chatAdapter == null) {
      chatAdapter = new ChatDetailAdapter(msgItemList);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      ((ActivityChatBinding) binding).rvChat.setLayoutManager(layoutManager);
      ((ActivityChatBinding) binding).rvChat.setAdapter(chatAdapter);
    } else {
      chatAdapter.setNewData(msgItemList);
      chatAdapter.notifyDataSetChanged();
    }
    ((ActivityChatBinding) binding).rvChat
        .scrollToPosition(chatAdapter.getData().size() - 1);
  }

  /**
   * Dispatches bottom-bar clicks by view id: keyboard and voice switch the input panel, send posts
   * the typed text, and more opens the picture source popup.
   */
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_keyboard) {
      showKeyboardInput();
    } else if (id == R.id.btn_voice) {
      showVoiceInput();
    } else if (id == R.id.btn_send) {
      sendTextMessage();
    } else if (id == R.id.btn_more) {
      showSelectPicPopup();
    }
  }

  /**
   * Clears the id before sending the item again, then scrolls by the list size read after
   * sendMessage returns.
   */
  private void resendMessage(ChatMsgItem data) {
    data.setMsgId("");

    ((ChatActivityViewModel) viewModel).sendMessage(data);

    ((ActivityChatBinding) binding).etInput.setText("");

    ((ActivityChatBinding) binding).rvChat.smoothScrollToPosition(
        ((ChatActivityViewModel) viewModel).getMessageList().getValue().size());
  }

  private void sendTextMessage() {
    Logger.log("chat::sendMsg");
    // Trimmed first, so input made only of spaces sends nothing and "  hi " is sent as "hi".
    String inputText = ((ActivityChatBinding) binding).etInput.getText().toString()
        .trim();
    if (!TextUtils.isEmpty(inputText)) {
      ChatMsgItem chatMsgItem = new ChatMsgItem();
      chatMsgItem.setSender_id(UserInfoUtils.getUserName());
      chatMsgItem.setSender_realName(UserInfoUtils.getRealName());
      chatMsgItem.setText(inputText);
      // Type 11 marks a text message; the sender fields come from the logged-in user.
      chatMsgItem.setMsgType(11);
      ((ChatActivityViewModel) viewModel).sendMessage(chatMsgItem);
      ((ActivityChatBinding) binding).etInput.setText("");

      ((ActivityChatBinding) binding).rvChat
          .smoothScrollToPosition(
              ((ChatActivityViewModel) viewModel).getMessageList().getValue().size());
    }
  }

  private void sendImageMessage(String imgPath) {
    ChatMsgItem chatMsgItem = new ChatMsgItem();
    chatMsgItem.setMsgType(21);
    chatMsgItem.setPicPath(imgPath);
    chatMsgItem.setSender_id(UserInfoUtils.getUserName());
    chatMsgItem.setSender_realName(UserInfoUtils.getRealName());
    // The picture is sent by its local file path with picPathType 0, and the scroll uses the list
    // size read after sendMessage.
    chatMsgItem.setPicPathType(0);
    ((ChatActivityViewModel) viewModel).sendMessage(chatMsgItem);
    ((ActivityChatBinding) binding).rvChat
        .smoothScrollToPosition(
            ((ChatActivityViewModel) viewModel).getMessageList().getValue().size());
  }

  private void sendVoiceMessage(String audioPath, long duration) {
    ChatMsgItem chatMsgItem = new ChatMsgItem();
    chatMsgItem.setAudioDuration(duration);
    chatMsgItem.setAudioPath(audioPath);
    // Type 31 marks an outgoing voice message; the duration is passed through exactly as the
    // recorder reported it.
    chatMsgItem.setMsgType(31);
    chatMsgItem.setSender_id(UserInfoUtils.getUserName());
    chatMsgItem.setSender_realName(UserInfoUtils.getRealName());
    ((ChatActivityViewModel) viewModel).sendMessage(chatMsgItem);
    ((ActivityChatBinding) binding).rvChat
        .smoothScrollToPosition(
            ((ChatActivityViewModel) viewModel).getMessageList().getValue().size());
  }

  /**
   * Shows the text field and voice toggle and hides the record button; showVoiceInput does the
   * reverse, so exactly one input is visible.
   */
  private void showKeyboardInput() {
    ((ActivityChatBinding) binding).btnKeyboard.setVisibility(View.GONE);
    ((ActivityChatBinding) binding).btnVoice.setVisibility(View.VISIBLE);
    ((ActivityChatBinding) binding).etInput.setVisibility(View.VISIBLE);
    ((ActivityChatBinding) binding).btnRecord.setVisibility(View.GONE);
  }

  private void showVoiceInput() {
    ((ActivityChatBinding) binding).btnKeyboard.setVisibility(View.VISIBLE);
    ((ActivityChatBinding) binding).btnVoice.setVisibility(View.GONE);
    ((ActivityChatBinding) binding).etInput.setVisibility(View.GONE);
    ((ActivityChatBinding) binding).btnRecord.setVisibility(View.VISIBLE);
  }

  /**
   * Gated to API 21 and above because Window.setStatusBarColor exists only from that level; the
   * colour argument is a resource id, not a colour value.
   */
  public static void setStatusBarColor(Activity activity, int statusColor) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = activity.getWindow();
      //去掉透明的状态栏
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      //绘制系统栏背景，使状态栏颜色生效
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(activity.getResources().getColor(statusColor));
    }
  }

  /**
   * Scrolls the chat when the soft keyboard appears so the newest messages stay in view; this
   * relies on chatAdapter having been created by bindMessages.
   */
  private void initKeyboardListener() {
    KeyboardHeightHelper keyboardHelper = new KeyboardHeightHelper(this);
    keyboardHelper.setListener(new KeyboardHeightHelper.KeyboardListener() {
      @Override
      public void onKeyboardShow(int keyboardHeight) {
        ((ActivityChatBinding) binding).rvChat.smoothScrollToPosition(chatAdapter.getData().size());
      }

      @Override
      public void onKeyboardHide(int keyboardHeight) {
      }
    });
  }

  /**
   * Stores the message to forward in the ViewModel, then opens the person picker for a result
   * under REQUEST_SELECT_PERSON.
   */
  public void forwardMessage(ChatMsgItem cmi) {
    ((ChatActivityViewModel) viewModel).setForwardMessage(cmi);
    RouterHelper.navigateForResult(this, "/Contact/SelectPerson", REQUEST_SELECT_PERSON);

  }

  /**
   * Public entry point that reloads the conversation through the ViewModel.
   */
  public void refreshMessages() {
    ((ChatActivityViewModel) viewModel).reloadMessages();
  }

  /**
   * In mode 1 the send button set by setupMode must stay visible, so the swap is skipped. In other
   * modes, empty text shows more and non-empty text shows send.
   */
  private void updateInputVisibility(boolean isEmpty) {
    if (1 == mode) {
      return;
    }

    if (isEmpty) {
      ((ActivityChatBinding) binding).btnSend.setVisibility(View.GONE);
      ((ActivityChatBinding) binding).btnMore.setVisibility(View.VISIBLE);
    } else {
      ((ActivityChatBinding) binding).btnSend.setVisibility(View.VISIBLE);
      ((ActivityChatBinding) binding).btnMore.setVisibility(View.GONE);
    }
  }

  /**
   * Mode 1 hides the voice area and the more button and shows send; any other value shows voice
   * and more and hides send until text is typed.
   */
  private void setupMode(int mode) {
    if (1 == mode) {
      //只能发文字
      findViewById(R.id.fl_voice_layout).setVisibility(View.GONE);
      findViewById(R.id.btn_more).setVisibility(View.GONE);
      findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.fl_voice_layout).setVisibility(View.VISIBLE);
      findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
      findViewById(R.id.btn_send).setVisibility(View.GONE);
    }
  }
}
