/*
 * Wraps list_item_tip, a LinearLayout root with four required children, one of them the core
 * module's VerticallyCenteredContainer. Creation runs inflate and then bind. bind looks the
 * children up in a fixed order and builds the binding only when all four exist. Otherwise it
 * throws a NullPointerException with the resource name of the first missing id.
 */
package com.privario.nucleussmart.hearingtracker.databinding;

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

import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer;
import com.privario.nucleussmart.hearingtracker.R;

public final class ListItemTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The typed lookup assigns straight into VerticallyCenteredContainer, so the view under the
   * container id must be that class or a subclass.
   */
  @NonNull
  public final VerticallyCenteredContainer container;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView txtDescription;

  /**
   * Held as a Button, so the view under txt_title must be a Button or subclass, or the typed
   * lookup in bind throws ClassCastException.
   */
  @NonNull
  public final Button txtTitle;

  private ListItemTipBinding(@NonNull LinearLayout rootView,
      @NonNull VerticallyCenteredContainer container, @NonNull View separator,
      @NonNull TextView txtDescription, @NonNull Button txtTitle) {
    this.rootView = rootView;
    this.container = container;
    this.separator = separator;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the LinearLayout root rather than parent; addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order container, separator, txt_description, txt_title decides what is reported. With
   * separator and txt_title both missing, id holds R.id.separator at the break and only separator
   * is named.
   */
  @NonNull
  public static ListItemTipBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.container;
      VerticallyCenteredContainer container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      Button txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null; the LinearLayout cast still fails
      // if the root has another type.
      return new ListItemTipBinding((LinearLayout) rootView, container, separator, txtDescription,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
