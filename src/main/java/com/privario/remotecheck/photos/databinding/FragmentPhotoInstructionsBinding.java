/*
 * Binds the photo instructions layout to typed fields. The layout is a FrameLayout root with a
 * background image, a toolbar, a bilateral indicator and an instructions view. The toolbar is not
 * kept as a view: bind finds the included toolbar root by id and wraps it in its own
 * ViewToolbarPhotosTitleBinding, so callers reach the toolbar's children through that nested
 * binding. inflate builds the tree from R.layout.fragment_photo_instructions and then calls bind,
 * which throws if any of the four ids is missing.
 */
package com.privario.remotecheck.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.core.view.BilateralIndicator;
import com.privario.remotecheck.photos.R;
import com.privario.remotecheck.photos.ui.view.PhotoInstructionsView;
import com.privario.sabretooth.view.ScreenBackgroundImageView;

public final class FragmentPhotoInstructionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScreenBackgroundImageView imgBackground;

  /**
   * A nested binding rather than a View, built from the view found under R.id.toolbar.
   */
  @NonNull
  public final ViewToolbarPhotosTitleBinding toolbar;

  @NonNull
  public final BilateralIndicator viewBilateralIndicator;

  @NonNull
  public final PhotoInstructionsView viewInstructions;

  private FragmentPhotoInstructionsBinding(@NonNull FrameLayout rootView,
      @NonNull ScreenBackgroundImageView imgBackground,
      @NonNull ViewToolbarPhotosTitleBinding toolbar,
      @NonNull BilateralIndicator viewBilateralIndicator,
      @NonNull PhotoInstructionsView viewInstructions) {
    this.rootView = rootView;
    this.imgBackground = imgBackground;
    this.toolbar = toolbar;
    this.viewBilateralIndicator = viewBilateralIndicator;
    this.viewInstructions = viewInstructions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoInstructionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_background;
      ScreenBackgroundImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View, since only the nested binding needs the specific type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar is bound before the indicator and instructions are looked up. Any
      // exception raised here escapes directly instead of producing the missing-id message below.
      ViewToolbarPhotosTitleBinding binding_toolbar = ViewToolbarPhotosTitleBinding.bind(toolbar);

      id = R.id.view_bilateral_indicator;
      BilateralIndicator viewBilateralIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewBilateralIndicator == null) {
        break missingId;
      }

      id = R.id.view_instructions;
      PhotoInstructionsView viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout.
      return new FragmentPhotoInstructionsBinding((FrameLayout) rootView, imgBackground,
          binding_toolbar, viewBilateralIndicator, viewInstructions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
