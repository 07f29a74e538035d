/*
 * Wraps item_hearing_tracker_tips, a LinearLayout holding three required TextViews. inflate builds
 * the tree and passes it to bind, which looks the three up by id. bind either returns a binding
 * holding all three or throws a NullPointerException naming the first one missing.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.hearingtracker.R;

public final class ItemHearingTrackerTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtLearnMore;

  @NonNull
  public final TextView txtTip;

  private ItemHearingTrackerTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView txtHeader,
      @NonNull TextView txtLearnMore, @NonNull TextView txtTip) {
    this.rootView = rootView;
    this.txtHeader = txtHeader;
    this.txtLearnMore = txtLearnMore;
    this.txtTip = txtTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHearingTrackerTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHearingTrackerTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the LinearLayout as the returned root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_hearing_tracker_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups go txt_header, txt_learn_more, txt_tip. If txt_header is absent, id stays
   * R.id.txt_header, the other two are never searched, and the message names txt_header even if
   * they are missing too.
   */
  @NonNull
  public static ItemHearingTrackerTipsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txt_learn_more;
      TextView txtLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (txtLearnMore == null) {
        break missingId;
      }

      id = R.id.txt_tip;
      TextView txtTip = ViewBindings.findChildViewById(rootView, id);
      if (txtTip == null) {
        break missingId;
      }

      // Reached only with all three views found; the LinearLayout cast throws ClassCastException
      // if the root is some other type.
      return new ItemHearingTrackerTipsBinding((LinearLayout) rootView, txtHeader, txtLearnMore,
          txtTip);
    }
    // Converts the id left from the failed lookup into its resource name, used only to build the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
