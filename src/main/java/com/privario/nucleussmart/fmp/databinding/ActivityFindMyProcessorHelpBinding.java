/*
 * Inflates or wraps the find-my-processor help layout, a FrameLayout holding a ViewPager2 and a
 * TabLayout, and exposes both as public fields. The inflate overloads defer to bind, which checks
 * pager first and tab_layout second and stops at the first one not found.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privario.nucleussmart.fmp.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityFindMyProcessorHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityFindMyProcessorHelpBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindMyProcessorHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: with no parent, the root is neither attached nor given a parent's
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindMyProcessorHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_find_my_processor_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindMyProcessorHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a null lookup, control leaves this block with id still set to the missing ID and reaches
    // the throw; when both views are found, the return exits before it. A root that is not a
    // FrameLayout makes the cast fail with ClassCastException.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new ActivityFindMyProcessorHelpBinding((FrameLayout) rootView, pager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
