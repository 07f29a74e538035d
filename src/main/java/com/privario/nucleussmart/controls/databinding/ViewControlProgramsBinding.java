/*
 * Wraps the programs-control layout with typed references to its button, containers, dividers,
 * three ProgramsColumnView columns (left, right, unified) and three ControlSwitch views. Callers
 * either use one of the two inflate methods, which both end in bind, or call bind on a view tree
 * they already have. bind resolves every child by id and builds an instance only when all of them
 * are found. The fields are final and set once in the private constructor, so each binding refers
 * to one inflated view tree.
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
import com.privario.nucleussmart.controls.ui.view.control.ControlSwitch;
import com.privario.nucleussmart.controls.ui.view.control.ProgramsColumnView;

public final class ViewControlProgramsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final LinearLayout containerButtonsControl;

  /**
   * This is the same LinearLayout object as rootView, because bind assigns the root to it instead
   * of looking it up among the children.
   */
  @NonNull
  public final LinearLayout containerControl;

  @NonNull
  public final LinearLayout containerForwardFocus;

  @NonNull
  public final View dividerForwardFocus;

  @NonNull
  public final View dividerSectionForwardFocus;

  @NonNull
  public final ProgramsColumnView leftControl;

  @NonNull
  public final ControlSwitch leftSwitchForwardFocus;

  @NonNull
  public final ProgramsColumnView rightControl;

  @NonNull
  public final ControlSwitch rightSwitchForwardFocus;

  @NonNull
  public final ProgramsColumnView unifiedControl;

  @NonNull
  public final ControlSwitch unifiedSwitchForwardFocus;

  /**
   * The constructor is private, so instances come only from bind, which has checked each argument
   * for null; arguments are stored exactly as given.
   */
  private ViewControlProgramsBinding(@NonNull LinearLayout rootView, @NonNull Button btnMore,
      @NonNull LinearLayout containerButtonsControl, @NonNull LinearLayout containerControl,
      @NonNull LinearLayout containerForwardFocus, @NonNull View dividerForwardFocus,
      @NonNull View dividerSectionForwardFocus, @NonNull ProgramsColumnView leftControl,
      @NonNull ControlSwitch leftSwitchForwardFocus, @NonNull ProgramsColumnView rightControl,
      @NonNull ControlSwitch rightSwitchForwardFocus, @NonNull ProgramsColumnView unifiedControl,
      @NonNull ControlSwitch unifiedSwitchForwardFocus) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.containerButtonsControl = containerButtonsControl;
    this.containerControl = containerControl;
    this.containerForwardFocus = containerForwardFocus;
    this.dividerForwardFocus = dividerForwardFocus;
    this.dividerSectionForwardFocus = dividerSectionForwardFocus;
    this.leftControl = leftControl;
    this.leftSwitchForwardFocus = leftSwitchForwardFocus;
    this.rightControl = rightControl;
    this.rightSwitchForwardFocus = rightSwitchForwardFocus;
    this.unifiedControl = unifiedControl;
    this.unifiedSwitchForwardFocus = unifiedSwitchForwardFocus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlProgramsBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent, so the inflated view is left detached and its root layout
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlProgramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so the parent only supplies layout
    // params. When LayoutInflater attaches, it returns the parent, and bind would then receive the
    // parent instead of the inflated root.
    View root = inflater.inflate(R.layout.view_control_programs, parent, false);
    // When attachToParent is true, parent must be non-null, because the view is added to it by
    // hand here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlProgramsBinding bind(@NonNull View rootView) {
    // This holds the id of the lookup in progress, so after a break it names the first view that
    // was not found.
    int id;
    // Inside this labeled block, each failed lookup breaks out to the error path below and skips
    // the remaining lookups and the construction.
    missingId: {
      id = R.id.btn_more;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when no view has the id.
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.container_buttons__control;
      LinearLayout containerButtonsControl = ViewBindings.findChildViewById(rootView, id);
      if (containerButtonsControl == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, before the later lookups run.
      LinearLayout containerControl = (LinearLayout) rootView;

      id = R.id.container_forward_focus;
      LinearLayout containerForwardFocus = ViewBindings.findChildViewById(rootView, id);
      if (containerForwardFocus == null) {
        break missingId;
      }

      id = R.id.divider_forward_focus;
      View dividerForwardFocus = ViewBindings.findChildViewById(rootView, id);
      if (dividerForwardFocus == null) {
        break missingId;
      }

      id = R.id.divider_section_forward_focus;
      View dividerSectionForwardFocus = ViewBindings.findChildViewById(rootView, id);
      if (dividerSectionForwardFocus == null) {
        break missingId;
      }

      id = R.id.left__control;
      ProgramsColumnView leftControl = ViewBindings.findChildViewById(rootView, id);
      if (leftControl == null) {
        break missingId;
      }

      id = R.id.left__switch_forward_focus;
      ControlSwitch leftSwitchForwardFocus = ViewBindings.findChildViewById(rootView, id);
      if (leftSwitchForwardFocus == null) {
        break missingId;
      }

      id = R.id.right__control;
      ProgramsColumnView rightControl = ViewBindings.findChildViewById(rootView, id);
      if (rightControl == null) {
        break missingId;
      }

      id = R.id.right__switch_forward_focus;
      ControlSwitch rightSwitchForwardFocus = ViewBindings.findChildViewById(rootView, id);
      if (rightSwitchForwardFocus == null) {
        break missingId;
      }

      id = R.id.unified__control;
      ProgramsColumnView unifiedControl = ViewBindings.findChildViewById(rootView, id);
      if (unifiedControl == null) {
        break missingId;
      }

      id = R.id.unified__switch_forward_focus;
      ControlSwitch unifiedSwitchForwardFocus = ViewBindings.findChildViewById(rootView, id);
      if (unifiedSwitchForwardFocus == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded.
      return new ViewControlProgramsBinding((LinearLayout) rootView, btnMore, containerButtonsControl,
          containerControl, containerForwardFocus, dividerForwardFocus, dividerSectionForwardFocus,
          leftControl, leftSwitchForwardFocus, rightControl, rightSwitchForwardFocus, unifiedControl,
          unifiedSwitchForwardFocus);
    }
    // This turns the remembered id into its full resource name; for example, a missing
    // R.id.left__control gives a message ending in id/left__control.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
