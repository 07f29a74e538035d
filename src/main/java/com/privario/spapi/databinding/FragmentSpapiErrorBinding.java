/*
 * Wraps the error screen's inflated layout, a ConstraintLayout root holding one RecyclerView, in a
 * typed holder. Both inflate overloads build the view tree from the layout resource and pass it to
 * bind. bind looks up the RecyclerView by id and either returns the holder or throws, naming the
 * id it could not find. bind can also be called directly on a view that was inflated elsewhere.
 */
package com.privario.spapi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.spapi.R;

public final class FragmentSpapiErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewSpapiErr;

  private FragmentSpapiErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewSpapiErr) {
    this.rootView = rootView;
    this.recyclerViewSpapiErr = recyclerViewSpapiErr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpapiErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpapiErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater size the root from the
    // parent's layout params but still return the root rather than the parent. Attaching is done
    // just below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_spapi_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpapiErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view_spapi_err;
      RecyclerView recyclerViewSpapiErr = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSpapiErr == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new FragmentSpapiErrorBinding((ConstraintLayout) rootView, recyclerViewSpapiErr);
    }
    // Only reached through the break. id still holds the failed lookup, and getResourceName
    // expands it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
