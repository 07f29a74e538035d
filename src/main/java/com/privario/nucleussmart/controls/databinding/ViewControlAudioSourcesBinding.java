/*
 * Wraps the audio sources control layout, whose root is a LinearLayout, in an object that holds
 * typed, non-null references to its child views. Both inflate overloads end in bind, and callers
 * can also pass an existing root straight to bind. bind looks up each required child by id in a
 * fixed order and throws as soon as one is missing, so any instance it returns has every field
 * set. The root also serves as containerControl, so getRoot and that field return the same
 * LinearLayout.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.control.AudioSourceColumnView;
import com.privario.nucleussmart.controls.ui.view.control.NoPairedAccessoriesView;

public final class ViewControlAudioSourcesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final LinearLayout containerButtonsControl;

  @NonNull
  public final LinearLayout containerControl;

  @NonNull
  public final AudioSourceColumnView leftControl;

  @NonNull
  public final AudioSourceColumnView rightControl;

  @NonNull
  public final AudioSourceColumnView unifiedControl;

  @NonNull
  public final NoPairedAccessoriesView unifiedNoPairedDevices;

  private ViewControlAudioSourcesBinding(@NonNull LinearLayout rootView, @NonNull Button btnMore,
      @NonNull LinearLayout containerButtonsControl, @NonNull LinearLayout containerControl,
      @NonNull AudioSourceColumnView leftControl, @NonNull AudioSourceColumnView rightControl,
      @NonNull AudioSourceColumnView unifiedControl,
      @NonNull NoPairedAccessoriesView unifiedNoPairedDevices) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.containerButtonsControl = containerButtonsControl;
    this.containerControl = containerControl;
    this.leftControl = leftControl;
    this.rightControl = rightControl;
    this.unifiedControl = unifiedControl;
    this.unifiedNoPairedDevices = unifiedNoPairedDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlAudioSourcesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlAudioSourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent
    // without attaching it; attaching, if requested, happens separately below.
    View root = inflater.inflate(R.layout.view_control_audio_sources, parent, false);
    // A true attachToParent needs a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlAudioSourcesBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block and skips the return, leaving id set to
    // the id that failed; for example, if btn_more is found but container_buttons__control is not,
    // the exception below names container_buttons__control.
    missingId: {
      id = R.id.btn_more;
      Button btnMore = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.container_buttons__control;
      LinearLayout containerButtonsControl =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerButtonsControl == null) {
        break missingId;
      }

      // containerControl is not looked up: it is the root itself, so rootView must be a
      // LinearLayout or this cast throws ClassCastException.
      LinearLayout containerControl = (LinearLayout) rootView;

      id = R.id.left__control;
      AudioSourceColumnView leftControl =
          (AudioSourceColumnView) ViewBindings.findChildViewById(rootView, id);
      if (leftControl == null) {
        break missingId;
      }

      id = R.id.right__control;
      AudioSourceColumnView rightControl =
          (AudioSourceColumnView) ViewBindings.findChildViewById(rootView, id);
      if (rightControl == null) {
        break missingId;
      }

      id = R.id.unified__control;
      AudioSourceColumnView unifiedControl =
          (AudioSourceColumnView) ViewBindings.findChildViewById(rootView, id);
      if (unifiedControl == null) {
        break missingId;
      }

      id = R.id.unified_no_paired_devices;
      NoPairedAccessoriesView unifiedNoPairedDevices =
          (NoPairedAccessoriesView) ViewBindings.findChildViewById(rootView, id);
      if (unifiedNoPairedDevices == null) {
        break missingId;
      }

      // Every lookup above succeeded, so all constructor arguments are non-null; each cast fails
      // with ClassCastException rather than null if a view has an unexpected type.
      return new ViewControlAudioSourcesBinding((LinearLayout) rootView, btnMore,
          containerButtonsControl, containerControl, leftControl, rightControl, unifiedControl,
          unifiedNoPairedDevices);
    }
    // getResourceName turns the failing integer id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
