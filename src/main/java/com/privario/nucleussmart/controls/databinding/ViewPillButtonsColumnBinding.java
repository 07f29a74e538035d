/*
 * Binds the pill buttons column layout: a RecyclerView list, a separator, an empty-list text, a
 * title text and a cover view. inflate adds the layout to a required parent and binds that parent.
 * bind resolves the five ids in order and returns the binding only when none of them is missing.
 * All fields are final and assigned once, so a binding refers to one view tree for its whole life.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;

import java.util.Objects;

public final class ViewPillButtonsColumnBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerControl;

  @NonNull
  public final View separatorControl;

  @NonNull
  public final TextView txtEmptyListControl;

  @NonNull
  public final TextView txtTitleControl;

  @NonNull
  public final View unknownCover;

  /**
   * The constructor is private; instances come only from bind, after every lookup has succeeded.
   */
  private ViewPillButtonsColumnBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerControl, @NonNull View separatorControl,
      @NonNull TextView txtEmptyListControl, @NonNull TextView txtTitleControl,
      @NonNull View unknownCover) {
    this.rootView = rootView;
    this.recyclerControl = recyclerControl;
    this.separatorControl = separatorControl;
    this.txtEmptyListControl = txtEmptyListControl;
    this.txtTitleControl = txtTitleControl;
    this.unknownCover = unknownCover;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPillButtonsColumnBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is both the attachment target and, through bind, the binding's root, so it cannot be
    // null.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_pill_buttons_column, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPillButtonsColumnBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id on the missing view and jumps past the return to the error
    // path.
    missingId: {
      id = R.id.recycler__control;
      RecyclerView recyclerControl = ViewBindings.findChildViewById(rootView, id);
      if (recyclerControl == null) {
        break missingId;
      }

      id = R.id.separator__control;
      View separatorControl = ViewBindings.findChildViewById(rootView, id);
      if (separatorControl == null) {
        break missingId;
      }

      id = R.id.txt_empty_list__control;
      TextView txtEmptyListControl = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyListControl == null) {
        break missingId;
      }

      id = R.id.txt_title__control;
      TextView txtTitleControl = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleControl == null) {
        break missingId;
      }

      // This is the last lookup. If only unknown_cover is missing, the other four views were
      // found, but no binding is returned and the error names unknown_cover.
      id = R.id.unknown_cover;
      View unknownCover = ViewBindings.findChildViewById(rootView, id);
      if (unknownCover == null) {
        break missingId;
      }

      return new ViewPillButtonsColumnBinding(rootView, recyclerControl, separatorControl,
          txtEmptyListControl, txtTitleControl, unknownCover);
    }
    // The exception message uses the resource name of the id that failed; for example, it ends in
    // id/recycler__control when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
