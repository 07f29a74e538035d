/*
 * Binds the views of the fragment_uplift_selection layout to typed final fields. inflate creates
 * the tree and passes it to bind, which finds four children by id. bind throws with the resource
 * name of the first child that is missing. The root ScrollView fills both rootView and
 * containerScroll.
 */
package com.privario.nucleussmart.uplift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.uplift.R;

public final class FragmentUpliftSelectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnHelp;

  @NonNull
  public final LinearLayout containerMain;

  /**
   * Same object as the root; no lookup is made for it.
   */
  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final LinearLayout containerUserType;

  @NonNull
  public final TextView txtTitle;

  private FragmentUpliftSelectionBinding(@NonNull ScrollView rootView, @NonNull Button btnHelp,
      @NonNull LinearLayout containerMain, @NonNull ScrollView containerScroll,
      @NonNull LinearLayout containerUserType, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.containerMain = containerMain;
    this.containerScroll = containerScroll;
    this.containerUserType = containerUserType;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpliftSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the view is built without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpliftSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the new root; the manual addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.fragment_uplift_selection, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpliftSelectionBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // The lookups run in a fixed order, so when several views are missing only the first one met
    // is reported. For example, btn_help is reported before txt_title.
    missingId: {
      id = R.id.btn_help;
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.container_main;
      LinearLayout containerMain = ViewBindings.findChildViewById(rootView, id);
      if (containerMain == null) {
        break missingId;
      }

      // Cast without checks; a layout whose root is not a ScrollView fails here with
      // ClassCastException.
      ScrollView containerScroll = (ScrollView) rootView;

      id = R.id.container_user_type;
      LinearLayout containerUserType = ViewBindings.findChildViewById(rootView, id);
      if (containerUserType == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new FragmentUpliftSelectionBinding((ScrollView) rootView, btnHelp, containerMain,
          containerScroll, containerUserType, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
