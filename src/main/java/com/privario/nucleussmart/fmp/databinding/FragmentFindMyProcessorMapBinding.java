/*
 * Wraps the map fragment layout, whose root FrameLayout is itself the only exposed view. No child
 * lookup happens, so bind cannot fail for a missing ID; it fails only on a null root or a root
 * that is not a FrameLayout.
 */
package com.privario.nucleussmart.fmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.fmp.R;

public final class FragmentFindMyProcessorMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root returned by getRoot, not a child view.
   */
  @NonNull
  public final FrameLayout container;

  private FragmentFindMyProcessorMapBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindMyProcessorMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindMyProcessorMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_find_my_processor_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindMyProcessorMapBinding bind(@NonNull View rootView) {
    // This explicit guard throws a NullPointerException naming rootView, even though the parameter
    // is annotated non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout container = (FrameLayout) rootView;

    return new FragmentFindMyProcessorMapBinding((FrameLayout) rootView, container);
  }
}
