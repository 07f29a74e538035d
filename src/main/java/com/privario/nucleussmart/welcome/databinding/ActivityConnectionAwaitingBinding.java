/*
 * Binds the activity_connection_awaiting layout, a LinearLayout root holding a ProgressView with
 * id progress, to typed fields. Callers either inflate the layout, which then runs through bind,
 * or pass an already inflated root straight to bind. bind looks up the child and throws a
 * NullPointerException naming the resource when it is absent.
 */
package com.privario.nucleussmart.welcome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.welcome.R;
import com.privario.sabretooth.view.ProgressView;

public final class ActivityConnectionAwaitingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressView progress;

  private ActivityConnectionAwaitingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionAwaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionAwaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach off and added to the parent by hand afterwards. As a
    // result the binding's root is always the inflated view itself and never the parent. Passing
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_connection_awaiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionAwaitingBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with id holding its resource id.
    int id;
    missingId: {
      id = R.id.progress;
      ProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new ActivityConnectionAwaitingBinding((LinearLayout) rootView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
