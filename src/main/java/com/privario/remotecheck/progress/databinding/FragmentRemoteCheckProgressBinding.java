/*
 * Binds the fragment_remote_check_progress layout to typed fields, one per required child view,
 * with the ConstraintLayout root kept separately. Both inflate overloads end in bind. Bind looks
 * up every view by ID and either builds the binding or throws, naming the first ID it could not
 * find. After construction every field is final and non-null, so callers can use them without null
 * checks.
 */
package com.privario.remotecheck.progress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.progress.R;
import com.privario.sabretooth.view.ProgressView;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

public final class FragmentRemoteCheckProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final NestedScrollView containerScroll;

  @NonNull
  public final LinearLayout containerSkippedActivities;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtCompleted;

  @NonNull
  public final TextView txtSkippedActivitiesItems;

  @NonNull
  public final TextView txtSkippedActivitiesLearnMore;

  @NonNull
  public final ProgressView viewProgress;

  /**
   * Private so that instances only come from bind, which guarantees every argument was found.
   */
  private FragmentRemoteCheckProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnContinue, @NonNull NestedScrollView containerScroll,
      @NonNull LinearLayout containerSkippedActivities,
      @NonNull ScreenBackgroundImageView imgBackground, @NonNull ConstraintLayout layoutContent,
      @NonNull RecyclerView recycler, @NonNull Toolbar toolbar, @NonNull TextView txtCompleted,
      @NonNull TextView txtSkippedActivitiesItems, @NonNull TextView txtSkippedActivitiesLearnMore,
      @NonNull ProgressView viewProgress) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.containerScroll = containerScroll;
    this.containerSkippedActivities = containerSkippedActivities;
    this.imgBackground = imgBackground;
    this.layoutContent = layoutContent;
    this.recycler = recycler;
    this.toolbar = toolbar;
    this.txtCompleted = txtCompleted;
    this.txtSkippedActivitiesItems = txtSkippedActivitiesItems;
    this.txtSkippedActivitiesLearnMore = txtSkippedActivitiesLearnMore;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root view as its ConstraintLayout type, which is the view a fragment returns as
    // its content.
    return rootView;
  }

  @NonNull
  public static FragmentRemoteCheckProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from the XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteCheckProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater for layout params, but attachment is always false here
    // and done separately below. This way the root view, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.fragment_remote_check_progress, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteCheckProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its ID in id before the lookup, so a break leaves id naming the missing
    // view. For example, if txt_completed is absent, the first seven lookups succeed, id holds
    // R.id.txt_completed at the break, and the exception message names that resource. Views found
    // earlier are then discarded.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.container_scroll;
      NestedScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.container_skipped_activities;
      LinearLayout containerSkippedActivities = ViewBindings.findChildViewById(rootView, id);
      if (containerSkippedActivities == null) {
        break missingId;
      }

      id = R.id.img_background;
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_completed;
      TextView txtCompleted = ViewBindings.findChildViewById(rootView, id);
      if (txtCompleted == null) {
        break missingId;
      }

      id = R.id.txt_skipped_activities_items;
      TextView txtSkippedActivitiesItems = ViewBindings.findChildViewById(rootView, id);
      if (txtSkippedActivitiesItems == null) {
        break missingId;
      }

      id = R.id.txt_skipped_activities_learn_more;
      TextView txtSkippedActivitiesLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (txtSkippedActivitiesLearnMore == null) {
        break missingId;
      }

      id = R.id.view_progress;
      ProgressView viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A root view of any other type causes a
      // ClassCastException rather than the missing-ID error.
      return new FragmentRemoteCheckProgressBinding((ConstraintLayout) rootView, btnContinue,
          containerScroll, containerSkippedActivities, imgBackground, layoutContent, recycler,
          toolbar, txtCompleted, txtSkippedActivitiesItems, txtSkippedActivitiesLearnMore,
          viewProgress);
    }
    // Only reached through a break, so id is always the ID of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, means a layout and binding that are out of step show up
    // immediately, not as a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
