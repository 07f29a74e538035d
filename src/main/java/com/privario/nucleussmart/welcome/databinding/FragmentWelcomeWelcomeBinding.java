/*
 * Binds the fragment_welcome_welcome layout, a LinearLayout root with the TextViews
 * txt_description, txt_swipe and txt_title, to typed fields. Inflation goes through the two
 * inflate overloads into bind, and bind can also take an existing root. bind finds the three views
 * in that order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing resource.
 */
package com.privario.nucleussmart.welcome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.welcome.R;

public final class FragmentWelcomeWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtSwipe;

  @NonNull
  public final TextView txtTitle;

  private FragmentWelcomeWelcomeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtDescription, @NonNull TextView txtSwipe, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtDescription = txtDescription;
    this.txtSwipe = txtSwipe;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root stays the inflated LinearLayout. The parent then receives it
    // through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_welcome_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeWelcomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with id holding its resource id.
    int id;
    missingId: {
      // id tracks the view currently being searched for. If txt_swipe alone is missing, id holds
      // txt_swipe's id when the block is left, and the message reports that name.
      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_swipe;
      TextView txtSwipe = ViewBindings.findChildViewById(rootView, id);
      if (txtSwipe == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // All three TextViews are non-null here. The root is cast to LinearLayout, which throws if
      // the layout's root type differs.
      return new FragmentWelcomeWelcomeBinding((LinearLayout) rootView, txtDescription, txtSwipe,
          txtTitle);
    }
    // getResourceName turns the failed id into its full resource name, and that name is appended
    // to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
