/*
 * Inflates and binds layout_exit_demo_mode, giving typed access to its exit button and title text.
 * The two inflate overloads share one path that ends in bind, which looks up the button, then the
 * title, then wraps the root. Any missing child stops bind with a NullPointerException naming that
 * view's resource.
 */
package com.privario.nucleussmart.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.core.R;

/**
 * View binding for layout_exit_demo_mode; the root must be a LinearLayout for bind to succeed.
 */
public final class LayoutExitDemoModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnExitDemoMode;

  @NonNull
  public final TextView txtTitle;

  private LayoutExitDemoModeBinding(@NonNull LinearLayout rootView, @NonNull Button btnExitDemoMode,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnExitDemoMode = btnExitDemoMode;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExitDemoModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExitDemoModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through, so the returned view is always the layout root, never
    // the parent.
    View root = inflater.inflate(R.layout.layout_exit_demo_mode, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExitDemoModeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id always holds the last id tried, so the message after the block reports the view that was
    // missing.
    missingId: {
      // The button is looked up first; if both children are missing, only btn_exit_demo_mode is
      // reported.
      id = R.id.btn_exit_demo_mode;
      Button btnExitDemoMode = ViewBindings.findChildViewById(rootView, id);
      if (btnExitDemoMode == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Changing the layout root from LinearLayout would make this cast throw.
      return new LayoutExitDemoModeBinding((LinearLayout) rootView, btnExitDemoMode, txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
