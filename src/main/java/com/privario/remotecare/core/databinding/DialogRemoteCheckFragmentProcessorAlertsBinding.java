/*
 * Wraps the processor alerts dialog layout: a FrameLayout root with a dismiss button, a fragment
 * container and a toolbar. bind finds each child by id in a fixed order and returns a binding only
 * when all three exist. Otherwise it throws NullPointerException naming the first missing id. Both
 * inflate overloads inflate unattached and then defer to bind.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

/**
 * Binding for the dialog_remote_check_fragment_processor_alerts layout, in the shape the Android build generates.
 */
public final class DialogRemoteCheckFragmentProcessorAlertsBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot. The children are public final fields,
   * set once in the constructor.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final FrameLayout containerFragment;

  @NonNull
  public final Toolbar toolbar;

  private DialogRemoteCheckFragmentProcessorAlertsBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnDismiss,
      @NonNull FrameLayout containerFragment,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.containerFragment = containerFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteCheckFragmentProcessorAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params are not resolved against a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoteCheckFragmentProcessorAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so this method always returns the layout's root. If attachToParent is
    // true with a null parent, addView throws.
    View root = inflater.inflate(R.layout.dialog_remote_check_fragment_processor_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteCheckFragmentProcessorAlertsBinding bind(@NonNull View rootView) {
    int id;
    // Checks run dismiss button, fragment container, toolbar. The first one absent is the id named
    // in the exception.
    missingId: {
      id = R.id.btn_dismiss;
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.container_fragment;
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerFragment == null) {
        break missingId;
      }

      // The toolbar is searched anywhere under rootView, so the first view found with this id is
      // the one bound.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root has to be a FrameLayout for this cast to succeed.
      return new DialogRemoteCheckFragmentProcessorAlertsBinding((FrameLayout) rootView, btnDismiss, containerFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
