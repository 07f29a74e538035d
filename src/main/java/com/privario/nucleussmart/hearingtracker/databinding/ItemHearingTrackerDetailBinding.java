/*
 * View binding for one hearing tracker detail item: a LinearLayout root with a ProgressBarView, a
 * name text and a value text. The one-argument inflate passes a null parent and no attach. The
 * three-argument form inflates against the given parent for layout params and attaches only when
 * asked. Either way, bind then resolves the three children.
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
import com.privario.sabretooth.view.ProgressBarView;

public final class ItemHearingTrackerDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBarView progress;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtValue;

  private ItemHearingTrackerDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBarView progress, @NonNull TextView txtName, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.progress = progress;
    this.txtName = txtName;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHearingTrackerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHearingTrackerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, the root's layout params from the XML are not resolved against any
    // parent. With attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_hearing_tracker_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHearingTrackerDetailBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // The lookups go progress, name, value, and the first miss ends the block with id pointing at
    // that view. For example, id is R.id.txt_name when the progress bar exists but the name text
    // does not.
    missingId: {
      id = R.id.progress;
      ProgressBarView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // The root cast assumes this layout has a LinearLayout root.
      return new ItemHearingTrackerDetailBinding((LinearLayout) rootView, progress, txtName,
          txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
