/*
 * Binds the overlay dialog layout, whose FrameLayout root holds a single ProgressView. inflate
 * creates the layout unattached, optionally adds it to the parent, then calls bind. bind looks up
 * the progress view by id and throws a NullPointerException naming that id when it is absent.
 */
package com.privario.remotecare.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecare.core.R;
import com.privario.sabretooth.view.ProgressView;

/**
 * Binding for the fragment_dialog_overlay layout, in the shape the Android build generates.
 */
public final class FragmentDialogOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressView progress;

  private FragmentDialogOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the overlay's root rather than the parent. Attaching happens
    // only through addView below.
    View root = inflater.inflate(R.layout.fragment_dialog_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogOverlayBinding bind(@NonNull View rootView) {
    int id;
    // With one required child, the only id this block can report is the progress view's.
    missingId: {
      id = R.id.progress;
      ProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root must be a FrameLayout; other root types fail the cast.
      return new FragmentDialogOverlayBinding((FrameLayout) rootView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
