/*
 * Holds references to the bilateral level layout: the left and right UnilateralLevelView, the
 * unified button, accessible layer and blocking cover, their container, and a separator. inflate
 * places the layout's views inside the given parent and binds that parent, while bind on its own
 * can wrap any view tree that already contains these ids. bind resolves seven ids in a fixed order
 * and constructs the binding only after all are found. The first absent id aborts with a
 * NullPointerException that names it.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.level.AccessibleLevelView;
import com.privario.nucleussmart.controls.ui.view.level.BlockingCoverView;
import com.privario.nucleussmart.controls.ui.view.level.UnilateralLevelView;
import com.privario.nucleussmart.controls.ui.view.level.VerticalRockerButton;

import java.util.Objects;

public final class ViewLevelBilateralBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AccessibleLevelView accessibleLayerUnifiedLevelView;

  @NonNull
  public final BlockingCoverView blockingCoverUnified;

  @NonNull
  public final VerticalRockerButton btnLevelUnified;

  @NonNull
  public final LinearLayout containerLevelsBilateralLevel;

  @NonNull
  public final UnilateralLevelView levelLeft;

  @NonNull
  public final UnilateralLevelView levelRight;

  @NonNull
  public final View separator;

  /**
   * The constructor is private; bind is its only caller, and it passes only views it has found.
   */
  private ViewLevelBilateralBinding(@NonNull View rootView,
      @NonNull AccessibleLevelView accessibleLayerUnifiedLevelView,
      @NonNull BlockingCoverView blockingCoverUnified,
      @NonNull VerticalRockerButton btnLevelUnified,
      @NonNull LinearLayout containerLevelsBilateralLevel, @NonNull UnilateralLevelView levelLeft,
      @NonNull UnilateralLevelView levelRight, @NonNull View separator) {
    this.rootView = rootView;
    this.accessibleLayerUnifiedLevelView = accessibleLayerUnifiedLevelView;
    this.blockingCoverUnified = blockingCoverUnified;
    this.btnLevelUnified = btnLevelUnified;
    this.containerLevelsBilateralLevel = containerLevelsBilateralLevel;
    this.levelLeft = levelLeft;
    this.levelRight = levelRight;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLevelBilateralBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The views are attached under parent rather than returned as a new root, so getRoot() on the
    // result yields parent itself.
    inflater.inflate(R.layout.view_level_bilateral, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLevelBilateralBinding bind(@NonNull View rootView) {
    // This is set before each lookup so that, after a break, it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.accessible_layer_unified__level_view;
      // Lookups search only below rootView. If rootView is not a ViewGroup, this returns null and
      // the first check fails.
      AccessibleLevelView accessibleLayerUnifiedLevelView = ViewBindings.findChildViewById(rootView, id);
      if (accessibleLayerUnifiedLevelView == null) {
        break missingId;
      }

      id = R.id.blocking_cover_unified;
      BlockingCoverView blockingCoverUnified = ViewBindings.findChildViewById(rootView, id);
      if (blockingCoverUnified == null) {
        break missingId;
      }

      id = R.id.btn_level_unified;
      VerticalRockerButton btnLevelUnified = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelUnified == null) {
        break missingId;
      }

      id = R.id.container_levels__bilateral_level;
      LinearLayout containerLevelsBilateralLevel = ViewBindings.findChildViewById(rootView, id);
      if (containerLevelsBilateralLevel == null) {
        break missingId;
      }

      id = R.id.level_left;
      UnilateralLevelView levelLeft = ViewBindings.findChildViewById(rootView, id);
      if (levelLeft == null) {
        break missingId;
      }

      id = R.id.level_right;
      UnilateralLevelView levelRight = ViewBindings.findChildViewById(rootView, id);
      if (levelRight == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type can serve as the root here.
      return new ViewLevelBilateralBinding(rootView, accessibleLayerUnifiedLevelView,
          blockingCoverUnified, btnLevelUnified, containerLevelsBilateralLevel, levelLeft,
          levelRight, separator);
    }
    // For example, if level_right is absent, level_left has already been found and id still holds
    // R.id.level_right, so the message ends in id/level_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
