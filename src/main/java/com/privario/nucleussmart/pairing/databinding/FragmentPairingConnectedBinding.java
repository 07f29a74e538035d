/*
 * Binds the fragment_pairing_connected layout, whose root is a ScrollView, to fifteen typed child
 * fields. These are two buttons, left and right containers with processor images and locus and
 * model texts, a rounded container, a separator, and the next-step and paired texts. Every inflate
 * overload ends in bind(), which looks children up in field order and stops at the first one
 * absent. The object only holds references and sets no text, images or listeners itself, so
 * callers fill the views through the public fields.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.pairing.R;
import com.privario.sabretooth.view.RoundedCornerLayout;

public final class FragmentPairingConnectedBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot() as the ScrollView that bind() cast it to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final LinearLayout containerLeft;

  @NonNull
  public final LinearLayout containerRight;

  @NonNull
  public final RoundedCornerLayout containerRounded;

  @NonNull
  public final ImageView imgProcessorLeft;

  @NonNull
  public final ImageView imgProcessorRight;

  /**
   * Typed as a plain View, so only View methods are available without a cast, whatever widget
   * class the layout uses for it.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView txtLocusLeft;

  @NonNull
  public final TextView txtLocusRight;

  @NonNull
  public final TextView txtModelLeft;

  @NonNull
  public final TextView txtModelRight;

  @NonNull
  public final TextView txtNextStep;

  @NonNull
  public final TextView txtNextStepDescription;

  @NonNull
  public final TextView txtPaired;

  /**
   * The constructor is private, so instances come only from bind(), directly or through inflate().
   * Every field is therefore non-null once built.
   */
  private FragmentPairingConnectedBinding(@NonNull ScrollView rootView,
      @NonNull Button btnContinue, @NonNull Button btnTryAgain,
      @NonNull LinearLayout containerLeft, @NonNull LinearLayout containerRight,
      @NonNull RoundedCornerLayout containerRounded, @NonNull ImageView imgProcessorLeft,
      @NonNull ImageView imgProcessorRight, @NonNull View separator,
      @NonNull TextView txtLocusLeft, @NonNull TextView txtLocusRight,
      @NonNull TextView txtModelLeft, @NonNull TextView txtModelRight,
      @NonNull TextView txtNextStep, @NonNull TextView txtNextStepDescription,
      @NonNull TextView txtPaired) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnTryAgain = btnTryAgain;
    this.containerLeft = containerLeft;
    this.containerRight = containerRight;
    this.containerRounded = containerRounded;
    this.imgProcessorLeft = imgProcessorLeft;
    this.imgProcessorRight = imgProcessorRight;
    this.separator = separator;
    this.txtLocusLeft = txtLocusLeft;
    this.txtLocusRight = txtLocusRight;
    this.txtModelLeft = txtModelLeft;
    this.txtModelRight = txtModelRight;
    this.txtNextStep = txtNextStep;
    this.txtNextStepDescription = txtNextStepDescription;
    this.txtPaired = txtPaired;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for resolving layout params. Attaching is done separately below so
    // that root stays the inflated ScrollView tree.
    View root = inflater.inflate(R.layout.fragment_pairing_connected, parent, false);
    if (attachToParent) {
      // This line requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingConnectedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed check breaks out of this block with id left at the missing view's ID. For
    // example, if txt_model_right is absent, id is R.id.txt_model_right at the exit, and the
    // eleven views found before it are dropped.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_try_again;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.container_left;
      LinearLayout containerLeft = ViewBindings.findChildViewById(rootView, id);
      if (containerLeft == null) {
        break missingId;
      }

      id = R.id.container_right;
      LinearLayout containerRight = ViewBindings.findChildViewById(rootView, id);
      if (containerRight == null) {
        break missingId;
      }

      id = R.id.container_rounded;
      RoundedCornerLayout containerRounded = ViewBindings.findChildViewById(rootView, id);
      if (containerRounded == null) {
        break missingId;
      }

      id = R.id.img_processor_left;
      ImageView imgProcessorLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessorLeft == null) {
        break missingId;
      }

      id = R.id.img_processor_right;
      ImageView imgProcessorRight = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessorRight == null) {
        break missingId;
      }

      id = R.id.separator;
      // The lookup is typed as View, so any widget with this ID is accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.txt_locus_left;
      TextView txtLocusLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtLocusLeft == null) {
        break missingId;
      }

      id = R.id.txt_locus_right;
      TextView txtLocusRight = ViewBindings.findChildViewById(rootView, id);
      if (txtLocusRight == null) {
        break missingId;
      }

      id = R.id.txt_model_left;
      TextView txtModelLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtModelLeft == null) {
        break missingId;
      }

      id = R.id.txt_model_right;
      TextView txtModelRight = ViewBindings.findChildViewById(rootView, id);
      if (txtModelRight == null) {
        break missingId;
      }

      id = R.id.txt_next_step;
      TextView txtNextStep = ViewBindings.findChildViewById(rootView, id);
      if (txtNextStep == null) {
        break missingId;
      }

      id = R.id.txt_next_step_description;
      TextView txtNextStepDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtNextStepDescription == null) {
        break missingId;
      }

      id = R.id.txt_paired;
      TextView txtPaired = ViewBindings.findChildViewById(rootView, id);
      if (txtPaired == null) {
        break missingId;
      }

      // This cast requires the layout root to be a ScrollView. Any other root throws
      // ClassCastException even though every child was found.
      return new FragmentPairingConnectedBinding((ScrollView) rootView, btnContinue, btnTryAgain,
          containerLeft, containerRight, containerRounded, imgProcessorLeft, imgProcessorRight,
          separator, txtLocusLeft, txtLocusRight, txtModelLeft, txtModelRight, txtNextStep,
          txtNextStepDescription, txtPaired);
    }
    // The resource name gives the message the readable package:type/entry form of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
