/*
 * Abstract data-binding class for the half-screen audio player layout. It exposes each widget of
 * that layout as a final non-null field. The static inflate overloads build a new view hierarchy
 * from layout_audio_halfscreen, and bind wraps a view that already exists. The overloads without a
 * component argument forward to the ones that take DataBindingUtil's default component. A concrete
 * subclass supplies the views through the protected constructor.
 */
package com.valrivel.lib_audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valrivel.lib_audio.R;

public abstract class LayoutAudioHalfscreenBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioTitle;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView currTime;

  @NonNull
  public final AppCompatImageView igvNext;

  @NonNull
  public final AppCompatImageView igvPlay;

  @NonNull
  public final AppCompatImageView igvPlayBg;

  @NonNull
  public final AppCompatImageView igvPre;

  @NonNull
  public final LinearLayout llPlayList;

  @NonNull
  public final LinearLayout llSwithMode;

  @NonNull
  public final AppCompatImageView loopMode;

  @NonNull
  public final TextView loopText;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView totalTime;

  /**
   * Stores the views the subclass has already looked up. _localFieldCount goes to ViewDataBinding
   * as the number of observable fields it must track.
   */
  protected LayoutAudioHalfscreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioTitle, LinearLayout bottomContainer, TextView currTime,
      AppCompatImageView igvNext, AppCompatImageView igvPlay, AppCompatImageView igvPlayBg,
      AppCompatImageView igvPre, LinearLayout llPlayList, LinearLayout llSwithMode,
      AppCompatImageView loopMode, TextView loopText, SeekBar seekBar, TextView totalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioTitle = audioTitle;
    this.bottomContainer = bottomContainer;
    this.currTime = currTime;
    this.igvNext = igvNext;
    this.igvPlay = igvPlay;
    this.igvPlayBg = igvPlayBg;
    this.igvPre = igvPre;
    this.llPlayList = llPlayList;
    this.llSwithMode = llSwithMode;
    this.loopMode = loopMode;
    this.loopText = loopText;
    this.seekBar = seekBar;
    this.totalTime = totalTime;
  }

  @NonNull
  public static LayoutAudioHalfscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAudioHalfscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root. Even when it is not
    // attached, root still supplies the layout parameters.
    return ViewDataBinding.<LayoutAudioHalfscreenBinding>inflateInternal(inflater, R.layout.layout_audio_halfscreen, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAudioHalfscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAudioHalfscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container.
    return ViewDataBinding.<LayoutAudioHalfscreenBinding>inflateInternal(inflater, R.layout.layout_audio_halfscreen, null, false, component);
  }

  /**
   * The view must have been inflated from this layout; otherwise the binding lookup fails.
   */
  public static LayoutAudioHalfscreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAudioHalfscreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by the layout id. The cast to this type holds only for views of
    // layout_audio_halfscreen.
    return (LayoutAudioHalfscreenBinding)bind(component, view, R.layout.layout_audio_halfscreen);
  }
}
