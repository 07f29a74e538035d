/*
 * Wraps the fullscreen remote-check dialog: a LinearLayout root with a toolbar and an included
 * generic dialog layout. bind first finds the included view and builds a
 * FragmentDialogRemoteCheckGenericBinding from it, then finds the toolbar. A missing include or
 * toolbar throws with its id. A missing child inside the include throws from the nested bind
 * instead.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;

/**
 * Binding for the fragment_dialog_remote_check_generic_fullscreen layout, in the shape the Android build generates.
 */
public final class FragmentDialogRemoteCheckGenericFullscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposes the included layout as its own binding, so its buttons, progress and texts are reached
   * through this field.
   */
  @NonNull
  public final FragmentDialogRemoteCheckGenericBinding remoteCheckDialogFragmentGenericLayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentDialogRemoteCheckGenericFullscreenBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentDialogRemoteCheckGenericBinding remoteCheckDialogFragmentGenericLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.remoteCheckDialogFragmentGenericLayout = remoteCheckDialogFragmentGenericLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRemoteCheckGenericFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRemoteCheckGenericFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_remote_check_generic_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRemoteCheckGenericFullscreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.remote_check_dialog_fragment_generic_layout;
      // The included layout is found as a plain View because only its id is known here. Its type
      // is checked by the nested bind.
      View remoteCheckDialogFragmentGenericLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteCheckDialogFragmentGenericLayout == null) {
        break missingId;
      }
      // Runs before the toolbar lookup. Any child missing inside the include throws at this point
      // with that child's id, even if the toolbar is also absent.
      FragmentDialogRemoteCheckGenericBinding binding_remoteCheckDialogFragmentGenericLayout = FragmentDialogRemoteCheckGenericBinding.bind(remoteCheckDialogFragmentGenericLayout);

      // Checked only after the whole included layout has bound without error.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentDialogRemoteCheckGenericFullscreenBinding((LinearLayout) rootView, binding_remoteCheckDialogFragmentGenericLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
