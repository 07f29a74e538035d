/*
 * Gives typed access to the views of the system sounds fragment layout, whose root is a
 * ScrollView. It follows the same pattern as the audio streaming binding: inflate without
 * attaching, optionally add the root to a parent, then bind by looking up each required child in
 * order. The root doubles as the scroll field, and the first missing child aborts binding with an
 * exception naming its id.
 */
package com.privario.nucleussmart.streamingsetup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.streamingsetup.R;
import com.privario.sabretooth.view.BottomCenterImageView;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentSystemSoundsBinding implements ViewBinding {
  /**
   * The object returned by getRoot, which is the same instance as scroll.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ConstraintLayout containerRoundedContent;

  /**
   * Declared as BottomCenterImageView, so the view with this id in the layout must be that class.
   * A plain ImageView would fail the implicit cast in bind.
   */
  @NonNull
  public final BottomCenterImageView imgAnchor;

  @NonNull
  public final ScrollView scroll;

  /**
   * A plain View, so only base View operations are available through this field.
   */
  @NonNull
  public final View systemSoundsImgBackground;

  @NonNull
  public final TextView txtAnchor;

  private FragmentSystemSoundsBinding(@NonNull ScrollView rootView, @NonNull Button btnContinue,
      @NonNull Button btnNotNow, @NonNull RoundedCornerLayout containerRounded,
      @NonNull ConstraintLayout containerRoundedContent, @NonNull BottomCenterImageView imgAnchor,
      @NonNull ScrollView scroll, @NonNull View systemSoundsImgBackground,
      @NonNull TextView txtAnchor) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnNotNow = btnNotNow;
    this.containerRounded = containerRounded;
    this.containerRoundedContent = containerRoundedContent;
    this.imgAnchor = imgAnchor;
    this.scroll = scroll;
    this.systemSoundsImgBackground = systemSoundsImgBackground;
    this.txtAnchor = txtAnchor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Detached inflation with no parent. The caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentSystemSoundsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only while attachToParent is false. Otherwise parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentSystemSoundsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always deferred here, so root stays the inflated ScrollView and not the
    // parent, which bind relies on.
    View root = inflater.inflate(R.layout.fragment_system_sounds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be the inflated ScrollView. Every id except the root is searched for below
   * it, in the order shown, and the first failure wins.
   */
  @NonNull
  public static FragmentSystemSoundsBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Labeled block whose exit path means some lookup returned null. id then holds that view's id
    // for the message.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.container_rounded;
      RoundedCornerLayout containerRounded = ViewBindings.findChildViewById(rootView, id);
      if (containerRounded == null) {
        break missingId;
      }

      id = R.id.container_rounded_content;
      ConstraintLayout containerRoundedContent = ViewBindings.findChildViewById(rootView, id);
      if (containerRoundedContent == null) {
        break missingId;
      }

      id = R.id.img_anchor;
      BottomCenterImageView imgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (imgAnchor == null) {
        break missingId;
      }

      // Obtained by casting the root instead of by id lookup. A root that is not a ScrollView
      // throws ClassCastException at this point, after the five earlier lookups.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.system_sounds_img_background;
      View systemSoundsImgBackground = ViewBindings.findChildViewById(rootView, id);
      if (systemSoundsImgBackground == null) {
        break missingId;
      }

      id = R.id.txt_anchor;
      TextView txtAnchor = ViewBindings.findChildViewById(rootView, id);
      if (txtAnchor == null) {
        break missingId;
      }

      // Casts the root again for the rootView parameter, so rootView and scroll are the same view.
      return new FragmentSystemSoundsBinding((ScrollView) rootView, btnContinue, btnNotNow,
          containerRounded, containerRoundedContent, imgAnchor, scroll, systemSoundsImgBackground,
          txtAnchor);
    }
    // Turns the unfound id into its resource name for the message. No later lookups run once one
    // has failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
