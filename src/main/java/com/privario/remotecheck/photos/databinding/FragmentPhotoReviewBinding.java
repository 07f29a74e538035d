/*
 * Binds the photo review layout to typed fields. The layout is a FrameLayout root with keep and
 * retake buttons, captured and example images, a rounded container, a content column, a scroll
 * view and an included toolbar. inflate creates the tree from R.layout.fragment_photo_review and
 * passes it to bind. bind resolves the eight ids in declaration order and throws on the first
 * missing one. The toolbar is wrapped in its own ViewToolbarPhotosTitleBinding, while the other
 * children are exposed directly as final public fields.
 */
package com.privario.remotecheck.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.photos.R;
import com.privario.remotecheck.photos.ui.view.SquareImageView;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentPhotoReviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnKeep;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final SquareImageView imgCapturedPhoto;

  @NonNull
  public final ImageView imgPhotoExample;

  /**
   * Holds the RoundedCornerLayout found under R.id.layout. The field name does not match that id,
   * so trace it in the XML under R.id.layout.
   */
  @NonNull
  public final RoundedCornerLayout layout_2;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final ViewToolbarPhotosTitleBinding toolbar;

  private FragmentPhotoReviewBinding(@NonNull FrameLayout rootView, @NonNull Button btnKeep,
      @NonNull Button btnRetake, @NonNull SquareImageView imgCapturedPhoto,
      @NonNull ImageView imgPhotoExample, @NonNull RoundedCornerLayout layout_2,
      @NonNull LinearLayout layoutContent, @NonNull ScrollView scroll,
      @NonNull ViewToolbarPhotosTitleBinding toolbar) {
    this.rootView = rootView;
    this.btnKeep = btnKeep;
    this.btnRetake = btnRetake;
    this.imgCapturedPhoto = imgCapturedPhoto;
    this.imgPhotoExample = imgPhotoExample;
    this.layout_2 = layout_2;
    this.layoutContent = layoutContent;
    this.scroll = scroll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_photo_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoReviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup so that, after a break, it names the missing view. If
    // btn_keep is present but btn_retake is absent, the exception reports btn_retake's resource
    // name.
    missingId: {
      id = R.id.btn_keep;
      Button btnKeep = ViewBindings.findChildViewById(rootView, id);
      if (btnKeep == null) {
        break missingId;
      }

      id = R.id.btn_retake;
      Button btnRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.img_captured_photo;
      SquareImageView imgCapturedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgCapturedPhoto == null) {
        break missingId;
      }

      id = R.id.img_photo_example;
      ImageView imgPhotoExample = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoExample == null) {
        break missingId;
      }

      // A view under R.id.layout that is not a RoundedCornerLayout fails the cast on this
      // assignment instead of yielding null.
      id = R.id.layout;
      RoundedCornerLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched last, so a missing toolbar is reported only when all seven earlier
      // ids were found.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The raw toolbar view is wrapped here, and the nested binding, not the view, is what the
      // constructor receives.
      ViewToolbarPhotosTitleBinding binding_toolbar = ViewToolbarPhotosTitleBinding.bind(toolbar);

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentPhotoReviewBinding((FrameLayout) rootView, btnKeep, btnRetake,
          imgCapturedPhoto, imgPhotoExample, layout2, layoutContent, scroll, binding_toolbar);
    }
    // The resource name is looked up only after a failed search, turning the int id into a
    // readable name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
