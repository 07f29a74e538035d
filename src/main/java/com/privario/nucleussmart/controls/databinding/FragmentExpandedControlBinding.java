/*
 * Wraps a layout whose root is itself a RecyclerView, so the binding holds that single view under
 * two names and needs no child lookups.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.controls.R;

public final class FragmentExpandedControlBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same instance as rootView; bind takes it from the root by cast.
   */
  @NonNull
  public final RecyclerView recycler;

  private FragmentExpandedControlBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpandedControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpandedControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; the view is attached below only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_expanded_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpandedControlBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the one failure checked, reported by parameter
    // name rather than resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    RecyclerView recycler = (RecyclerView) rootView;

    return new FragmentExpandedControlBinding((RecyclerView) rootView, recycler);
  }
}
