/*
 * Finds the left and right buttons, the locus selection container and the lockable pager in the
 * sound check layout, and keeps them as non-null fields next to its LinearLayout root. Both
 * inflate methods inflate the layout detached, add it to the parent if asked, and hand it to bind
 * for the lookups.
 */
package com.privario.nucleussmart.soundcheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.soundcheck.R;
import com.privario.nucleussmart.soundcheck.ui.view.LockableViewPager;

public final class FragmentSoundCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final LinearLayout containerLocusSelection;

  @NonNull
  public final LockableViewPager pager;

  private FragmentSoundCheckBinding(@NonNull LinearLayout rootView, @NonNull Button btnLeft, @NonNull Button btnRight, @NonNull LinearLayout containerLocusSelection, @NonNull LockableViewPager pager) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.containerLocusSelection = containerLocusSelection;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoundCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand afterwards, so bind sees the layout's own root. Asking
    // to attach with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_sound_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in order, and the first missing id breaks out with id still set to it. For
    // example, a layout without container_locus_selection fails naming that id, and pager is never
    // searched.
    missingId: {
      id = R.id.btn_left;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.container_locus_selection;
      LinearLayout containerLocusSelection = ViewBindings.findChildViewById(rootView, id);
      if (containerLocusSelection == null) {
        break missingId;
      }

      id = R.id.pager;
      LockableViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type in the layout fails here.
      return new FragmentSoundCheckBinding((LinearLayout) rootView, btnLeft, btnRight, containerLocusSelection, pager);
    }
    // The id is turned into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
