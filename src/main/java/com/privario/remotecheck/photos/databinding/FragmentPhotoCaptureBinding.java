/*
 * Binds the photo capture layout to typed fields for ten child views: camera-flip and flash
 * buttons, a capture frame with its image, an example image, a toolbar, a text view, and three
 * plain views named for center and overlay positions. inflate builds the tree from
 * R.layout.fragment_photo_capture, optionally attaches it to a parent, and passes the root to
 * bind. bind looks up the ten ids in a fixed order. It either returns a binding holding all of
 * them or throws naming the first id it could not find, so no partly filled binding is ever
 * returned. The fields are final and public, so callers read views straight off the binding.
 */
package com.privario.remotecheck.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.photos.R;

public final class FragmentPhotoCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCameraFlip;

  @NonNull
  public final ImageButton btnFlash;

  /**
   * Typed as a FrameLayout rather than a Button, and its image sits in the separate
   * btnPhotoCaptureImage field. If the layout declared another type under this id, the assignment
   * in bind would fail the cast.
   */
  @NonNull
  public final FrameLayout btnPhotoCapture;

  @NonNull
  public final ImageView btnPhotoCaptureImage;

  @NonNull
  public final ImageView imgPhotoExample;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtLocus;

  /**
   * These plain View fields carry no widget type, so only View methods such as visibility or
   * layout changes are available without a cast.
   */
  @NonNull
  public final View viewCenter;

  @NonNull
  public final View viewOverlayBottom;

  @NonNull
  public final View viewOverlayTop;

  private FragmentPhotoCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCameraFlip, @NonNull ImageButton btnFlash,
      @NonNull FrameLayout btnPhotoCapture, @NonNull ImageView btnPhotoCaptureImage,
      @NonNull ImageView imgPhotoExample, @NonNull Toolbar toolbar, @NonNull TextView txtLocus,
      @NonNull View viewCenter, @NonNull View viewOverlayBottom, @NonNull View viewOverlayTop) {
    this.rootView = rootView;
    this.btnCameraFlip = btnCameraFlip;
    this.btnFlash = btnFlash;
    this.btnPhotoCapture = btnPhotoCapture;
    this.btnPhotoCaptureImage = btnPhotoCaptureImage;
    this.imgPhotoExample = imgPhotoExample;
    this.toolbar = toolbar;
    this.txtLocus = txtLocus;
    this.viewCenter = viewCenter;
    this.viewOverlayBottom = viewOverlayBottom;
    this.viewOverlayTop = viewOverlayTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater size the root with the parent's
    // layout params without adding it. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_photo_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoCaptureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order the fields are declared, and the first missing id stops the search.
    // If both btn_flash and toolbar are absent, only btn_flash is reported.
    missingId: {
      id = R.id.btn_camera_flip;
      ImageButton btnCameraFlip = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraFlip == null) {
        break missingId;
      }

      id = R.id.btn_flash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btn_photo_capture;
      FrameLayout btnPhotoCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoCapture == null) {
        break missingId;
      }

      id = R.id.btn_photo_capture_image;
      ImageView btnPhotoCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoCaptureImage == null) {
        break missingId;
      }

      id = R.id.img_photo_example;
      ImageView imgPhotoExample = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoExample == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The variable is the AndroidX Toolbar. A layout that put the platform Toolbar under this id
      // would fail the cast on this assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_locus;
      TextView txtLocus = ViewBindings.findChildViewById(rootView, id);
      if (txtLocus == null) {
        break missingId;
      }

      id = R.id.view_center;
      View viewCenter = ViewBindings.findChildViewById(rootView, id);
      if (viewCenter == null) {
        break missingId;
      }

      id = R.id.view_overlay_bottom;
      View viewOverlayBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlayBottom == null) {
        break missingId;
      }

      id = R.id.view_overlay_top;
      View viewOverlayTop = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlayTop == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The cast needs the layout root to be a
      // ConstraintLayout.
      return new FragmentPhotoCaptureBinding((ConstraintLayout) rootView, btnCameraFlip, btnFlash,
          btnPhotoCapture, btnPhotoCaptureImage, imgPhotoExample, toolbar, txtLocus, viewCenter,
          viewOverlayBottom, viewOverlayTop);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it is
    // called only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
