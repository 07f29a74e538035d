/*
 * Binds one row of the error list: a ConstraintLayout root with a check box and three text views
 * showing an id, a name and a resolution strategy. inflate creates the row from its layout
 * resource and passes it to bind. bind looks up the four children by id in declaration order and
 * throws a NullPointerException naming the first one that is absent. The holder's final fields
 * keep it tied to the one row view it was built from.
 */
package com.privario.spapi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.spapi.R;

public final class ItemSpapiErrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox spapiErrCheckBox;

  @NonNull
  public final AppCompatTextView spapiErrId;

  @NonNull
  public final AppCompatTextView spapiErrName;

  @NonNull
  public final AppCompatTextView spapiErrResolutionStrategy;

  private ItemSpapiErrBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox spapiErrCheckBox, @NonNull AppCompatTextView spapiErrId,
      @NonNull AppCompatTextView spapiErrName,
      @NonNull AppCompatTextView spapiErrResolutionStrategy) {
    this.rootView = rootView;
    this.spapiErrCheckBox = spapiErrCheckBox;
    this.spapiErrId = spapiErrId;
    this.spapiErrName = spapiErrName;
    this.spapiErrResolutionStrategy = spapiErrResolutionStrategy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpapiErrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpapiErrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent gives the row the parent's layout params. Attach is forced to false so that
    // the returned view is the row itself and not the parent.
    View root = inflater.inflate(R.layout.item_spapi_err, parent, false);
    // A true flag adds the row immediately, which requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpapiErrBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it naming the child that was not found.
    // For example, a missing spapi_err_name leaves id at that value and skips the
    // resolution-strategy lookup.
    missingId: {
      id = R.id.spapi_err_check_box;
      AppCompatCheckBox spapiErrCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (spapiErrCheckBox == null) {
        break missingId;
      }

      id = R.id.spapi_err_id;
      AppCompatTextView spapiErrId = ViewBindings.findChildViewById(rootView, id);
      if (spapiErrId == null) {
        break missingId;
      }

      id = R.id.spapi_err_name;
      AppCompatTextView spapiErrName = ViewBindings.findChildViewById(rootView, id);
      if (spapiErrName == null) {
        break missingId;
      }

      id = R.id.spapi_err_resolution_strategy;
      AppCompatTextView spapiErrResolutionStrategy = ViewBindings.findChildViewById(rootView, id);
      if (spapiErrResolutionStrategy == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the row's root is not a ConstraintLayout.
      return new ItemSpapiErrBinding((ConstraintLayout) rootView, spapiErrCheckBox, spapiErrId,
          spapiErrName, spapiErrResolutionStrategy);
    }
    // getResourceName expands the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
