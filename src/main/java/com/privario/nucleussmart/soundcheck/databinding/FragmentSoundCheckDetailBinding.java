/*
 * Gives typed access to the views of the sound check detail layout. The inflate overloads build
 * the layout and hand its root to bind, which looks up six child views by id and keeps them in
 * final fields. If any view is missing, bind throws a NullPointerException naming the first id it
 * could not find, so no binding exists with a view absent. getRoot returns the root cast to
 * FrameLayout.
 */
package com.privario.nucleussmart.soundcheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.soundcheck.R;

public final class FragmentSoundCheckDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it is given to FrameLayout, so a
   * layout with another root type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final LinearLayout containerList;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView txtNotAvailableReason;

  @NonNull
  public final View viewBottomShadow;

  /**
   * Private, so a binding comes only from bind, after all six views have been found.
   */
  private FragmentSoundCheckDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnRecord, @NonNull LinearLayout containerList, @NonNull RecyclerView recycler, @NonNull Space space, @NonNull TextView txtNotAvailableReason, @NonNull View viewBottomShadow) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.containerList = containerList;
    this.recycler = recycler;
    this.space = space;
    this.txtNotAvailableReason = txtNotAvailableReason;
    this.viewBottomShadow = viewBottomShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundCheckDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent LayoutParams to be built from,
    // so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoundCheckDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root itself afterwards, so the returned
    // binding wraps the layout root in both cases; inflating with true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.fragment_sound_check_detail, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundCheckDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id being looked up, so after a break it names the view that was missing.
    missingId: {
      id = R.id.btn_record;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // the id, which leads to the break.
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.container_list;
      LinearLayout containerList = ViewBindings.findChildViewById(rootView, id);
      if (containerList == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.txt_not_available_reason;
      TextView txtNotAvailableReason = ViewBindings.findChildViewById(rootView, id);
      if (txtNotAvailableReason == null) {
        break missingId;
      }

      id = R.id.view_bottom_shadow;
      View viewBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomShadow == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; from here on the binding's NonNull fields
      // hold.
      return new FragmentSoundCheckDetailBinding((FrameLayout) rootView, btnRecord, containerList, recycler, space, txtNotAvailableReason, viewBottomShadow);
    }
    // getResourceName turns the int id into its full resource name, so the message names the id
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
