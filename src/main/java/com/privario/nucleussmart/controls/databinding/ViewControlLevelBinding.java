/*
 * Wraps the level control layout, whose root is a FrameLayout, in an object that holds its more
 * button and its bilateral and unilateral level views. Both inflate overloads pass the new root to
 * bind, which looks up the three children in order and throws on the first one it cannot find. A
 * returned binding therefore always holds both level views, whichever one the caller goes on to
 * use.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.level.BilateralLevelView;
import com.privario.nucleussmart.controls.ui.view.level.UnilateralLevelView;

public final class ViewControlLevelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final BilateralLevelView levelBilateral;

  @NonNull
  public final UnilateralLevelView levelUnilateral;

  private ViewControlLevelBinding(@NonNull FrameLayout rootView, @NonNull Button btnMore,
      @NonNull BilateralLevelView levelBilateral,
      @NonNull UnilateralLevelView levelUnilateral) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.levelBilateral = levelBilateral;
    this.levelUnilateral = levelUnilateral;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent with false lets the inflater build layout params from parent without attaching;
    // a true attachToParent then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_control_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlLevelBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id on the failing id; if btn_more and
    // level_bilateral are found but level_unilateral is not, the exception names level_unilateral.
    missingId: {
      id = R.id.btn_more;
      Button btnMore = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.level_bilateral;
      BilateralLevelView levelBilateral =
          (BilateralLevelView) ViewBindings.findChildViewById(rootView, id);
      if (levelBilateral == null) {
        break missingId;
      }

      id = R.id.level_unilateral;
      UnilateralLevelView levelUnilateral =
          (UnilateralLevelView) ViewBindings.findChildViewById(rootView, id);
      if (levelUnilateral == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or this cast throws ClassCastException, even after all
      // three children were found.
      return new ViewControlLevelBinding((FrameLayout) rootView, btnMore, levelBilateral,
          levelUnilateral);
    }
    // getResourceName turns the failing integer id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
