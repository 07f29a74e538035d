/*
 * Gives typed access to the unilateral level layout: an accessible layer, a blocking cover, a
 * vertical rocker button, a ClinicalLevel view and a LevelSurfaceView. The views are inflated into
 * a parent supplied by the caller, and that parent then acts as the root. bind collects all five
 * views by id before it builds the binding, whose fields cannot change afterwards.
 */
package com.privario.nucleussmart.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.controls.R;
import com.privario.nucleussmart.controls.ui.view.level.AccessibleLevelView;
import com.privario.nucleussmart.controls.ui.view.level.BlockingCoverView;
import com.privario.nucleussmart.controls.ui.view.level.ClinicalLevel;
import com.privario.nucleussmart.controls.ui.view.level.LevelSurfaceView;
import com.privario.nucleussmart.controls.ui.view.level.VerticalRockerButton;

import java.util.Objects;

public final class ViewLevelUnilateralBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AccessibleLevelView accessibleLayerLevelView;

  @NonNull
  public final BlockingCoverView blockingCover;

  @NonNull
  public final VerticalRockerButton btnLevel;

  @NonNull
  public final ClinicalLevel clinicalLevel;

  @NonNull
  public final LevelSurfaceView surface;

  private ViewLevelUnilateralBinding(@NonNull View rootView,
      @NonNull AccessibleLevelView accessibleLayerLevelView, @NonNull BlockingCoverView blockingCover,
      @NonNull VerticalRockerButton btnLevel, @NonNull ClinicalLevel clinicalLevel,
      @NonNull LevelSurfaceView surface) {
    this.rootView = rootView;
    this.accessibleLayerLevelView = accessibleLayerLevelView;
    this.blockingCover = blockingCover;
    this.btnLevel = btnLevel;
    this.clinicalLevel = clinicalLevel;
    this.surface = surface;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLevelUnilateralBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This fails fast with a NullPointerException naming parent, before any inflation happens.
    Objects.requireNonNull(parent, "parent");
    // This attaches the inflated views to parent. Binding parent afterwards works because the
    // lookups search parent's descendants.
    inflater.inflate(R.layout.view_level_unilateral, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLevelUnilateralBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out here. The ids are tried in the order accessible layer,
    // blocking cover, button, clinical level, surface, and only the first missing one is reported.
    missingId: {
      id = R.id.accessible_layer__level_view;
      AccessibleLevelView accessibleLayerLevelView = ViewBindings.findChildViewById(rootView, id);
      if (accessibleLayerLevelView == null) {
        break missingId;
      }

      id = R.id.blocking_cover;
      BlockingCoverView blockingCover = ViewBindings.findChildViewById(rootView, id);
      if (blockingCover == null) {
        break missingId;
      }

      id = R.id.btn_level;
      VerticalRockerButton btnLevel = ViewBindings.findChildViewById(rootView, id);
      if (btnLevel == null) {
        break missingId;
      }

      id = R.id.clinical_level;
      ClinicalLevel clinicalLevel = ViewBindings.findChildViewById(rootView, id);
      if (clinicalLevel == null) {
        break missingId;
      }

      id = R.id.surface;
      LevelSurfaceView surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      // All five views were found, so each constructor argument is non-null.
      return new ViewLevelUnilateralBinding(rootView, accessibleLayerLevelView, blockingCover,
          btnLevel, clinicalLevel, surface);
    }
    // getResourceName turns the int id into a readable package:id/name string for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
