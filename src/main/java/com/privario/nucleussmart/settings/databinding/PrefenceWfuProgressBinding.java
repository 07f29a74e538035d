/*
 * Binds a layout that shows a progress bar and a time-left text. It inflates the layout and finds
 * both required children by ID under a LinearLayout root. inflate delegates to bind, which returns
 * a complete binding or throws with the first missing ID. The two views are exposed as final
 * public fields.
 */
package com.privario.nucleussmart.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.settings.R;
import com.privario.sabretooth.view.ProgressBarView;

public final class PrefenceWfuProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBarView progressWfuProgress;

  @NonNull
  public final TextView txtTimeLeftWfuProgress;

  private PrefenceWfuProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBarView progressWfuProgress, @NonNull TextView txtTimeLeftWfuProgress) {
    this.rootView = rootView;
    this.progressWfuProgress = progressWfuProgress;
    this.txtTimeLeftWfuProgress = txtTimeLeftWfuProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefenceWfuProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefenceWfuProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so that root stays the inflated layout's top view. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.prefence_wfu_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefenceWfuProgressBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.progress__wfu_progress;
      // The lookup is generic, so a view with this ID that is not a ProgressBarView fails at this
      // typed assignment with ClassCastException.
      ProgressBarView progressWfuProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressWfuProgress == null) {
        break missingId;
      }

      id = R.id.txt_time_left__wfu_progress;
      TextView txtTimeLeftWfuProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeLeftWfuProgress == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new PrefenceWfuProgressBinding((LinearLayout) rootView, progressWfuProgress,
          txtTimeLeftWfuProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
