/*
 * Wraps item_hearing_tracker_goal, a FrameLayout root with six required children. inflate builds
 * the tree and defers to bind, which looks up each child by id in a fixed order. bind constructs
 * the binding only if all six are found; otherwise it throws a NullPointerException naming the
 * first missing id. The fields are fixed references into that one tree.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.hearingtracker.R;

public final class ItemHearingTrackerGoalBinding implements ViewBinding {
  /**
   * bind casts its argument to FrameLayout, so the layout's outer element must be a FrameLayout or
   * bind throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSetGoal;

  @NonNull
  public final LinearLayout hearingTrackerEditGoal;

  @NonNull
  public final LinearLayout hearingTrackerSetGoal;

  @NonNull
  public final ImageView imgEditGoal;

  @NonNull
  public final TextView txtGoalValue;

  @NonNull
  public final View viewSeparator;

  /**
   * Private; reached only from bind after all six lookups succeed, so no field here is ever null.
   */
  private ItemHearingTrackerGoalBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSetGoal,
      @NonNull LinearLayout hearingTrackerEditGoal, @NonNull LinearLayout hearingTrackerSetGoal,
      @NonNull ImageView imgEditGoal, @NonNull TextView txtGoalValue, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnSetGoal = btnSetGoal;
    this.hearingTrackerEditGoal = hearingTrackerEditGoal;
    this.hearingTrackerSetGoal = hearingTrackerSetGoal;
    this.imgEditGoal = imgEditGoal;
    this.txtGoalValue = txtGoalValue;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHearingTrackerGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHearingTrackerGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the FrameLayout root rather than parent; when attachToParent is
    // true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_hearing_tracker_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If img_edit_goal and view_separator were both missing, the search stops at img_edit_goal, id
   * still holds R.id.img_edit_goal, and only that name appears in the message; view_separator is
   * never checked.
   */
  @NonNull
  public static ItemHearingTrackerGoalBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.btn_set_goal;
      TextView btnSetGoal = ViewBindings.findChildViewById(rootView, id);
      if (btnSetGoal == null) {
        break missingId;
      }

      id = R.id.hearing_tracker_edit_goal;
      LinearLayout hearingTrackerEditGoal = ViewBindings.findChildViewById(rootView, id);
      if (hearingTrackerEditGoal == null) {
        break missingId;
      }

      id = R.id.hearing_tracker_set_goal;
      LinearLayout hearingTrackerSetGoal = ViewBindings.findChildViewById(rootView, id);
      if (hearingTrackerSetGoal == null) {
        break missingId;
      }

      id = R.id.img_edit_goal;
      ImageView imgEditGoal = ViewBindings.findChildViewById(rootView, id);
      if (imgEditGoal == null) {
        break missingId;
      }

      id = R.id.txt_goal_value;
      TextView txtGoalValue = ViewBindings.findChildViewById(rootView, id);
      if (txtGoalValue == null) {
        break missingId;
      }

      id = R.id.view_separator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the FrameLayout cast is the last point
      // where bind can fail.
      return new ItemHearingTrackerGoalBinding((FrameLayout) rootView, btnSetGoal, hearingTrackerEditGoal, hearingTrackerSetGoal, imgEditGoal, txtGoalValue, viewSeparator);
    }
    // The resource name is built only on failure, so a successful bind never pays for the string
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
