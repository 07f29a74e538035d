/*
 * Wraps the views of the time seek bar layout, which is inflated straight into a caller-supplied
 * parent, so that callers reach the seek bar, its accessible overlay, the spacer and both time
 * labels through typed fields. Callers use inflate, which attaches the layout to the parent and
 * then binds the parent, or bind on a view that already holds those children. Either way all five
 * children must be present. The first missing one aborts binding with an exception naming its id.
 */
package com.privario.nucleussmart.soundcheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.soundcheck.R;
import com.privario.nucleussmart.soundcheck.ui.view.TimeSeekBarAccessibleView;

public final class ViewTimeSeekBarBinding implements ViewBinding {
  /**
   * The view handed to bind, which is the parent container when the binding came from inflate
   * rather than a view from this layout's own XML.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TimeSeekBarAccessibleView accessibleLayerTimeSeekBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Space spaceSeekBarBottomPadding;

  @NonNull
  public final TextView txtElapsedTime;

  @NonNull
  public final TextView txtRemainingTime;

  private ViewTimeSeekBarBinding(@NonNull View rootView,
      @NonNull TimeSeekBarAccessibleView accessibleLayerTimeSeekBar, @NonNull SeekBar seekBar,
      @NonNull Space spaceSeekBarBottomPadding, @NonNull TextView txtElapsedTime,
      @NonNull TextView txtRemainingTime) {
    this.rootView = rootView;
    this.accessibleLayerTimeSeekBar = accessibleLayerTimeSeekBar;
    this.seekBar = seekBar;
    this.spaceSeekBarBottomPadding = spaceSeekBarBottomPadding;
    this.txtElapsedTime = txtElapsedTime;
    this.txtRemainingTime = txtRemainingTime;
  }

  /**
   * Returns the parent container on the inflate path, so removing this root removes the whole host
   * container and not just the seek bar views.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No attach flag is offered: the two-argument LayoutInflater.inflate with a non-null root always
   * attaches the inflated views to that root, so a parent is required.
   */
  @NonNull
  public static ViewTimeSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the @NonNull annotation is not enforced at runtime, and a null
    // parent would otherwise inflate detached views that bind could never find.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_time_seek_bar, parent);
    // Binds the parent rather than the inflate result, because the child views now live under the
    // parent.
    return bind(parent);
  }

  /**
   * Looks up each child below rootView in a fixed order and only builds the binding once all five
   * are found, so no partially filled binding is ever returned.
   */
  @NonNull
  public static ViewTimeSeekBarBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the id that was not found.
    missingId: {
      id = R.id.accessible_layer_time_seek_bar;
      TimeSeekBarAccessibleView accessibleLayerTimeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (accessibleLayerTimeSeekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.space_seek_bar_bottom_padding;
      Space spaceSeekBarBottomPadding = ViewBindings.findChildViewById(rootView, id);
      if (spaceSeekBarBottomPadding == null) {
        break missingId;
      }

      id = R.id.txt_elapsed_time;
      TextView txtElapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (txtElapsedTime == null) {
        break missingId;
      }

      id = R.id.txt_remaining_time;
      TextView txtRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (txtRemainingTime == null) {
        break missingId;
      }

      return new ViewTimeSeekBarBinding(rootView, accessibleLayerTimeSeekBar, seekBar,
          spaceSeekBarBottomPadding, txtElapsedTime, txtRemainingTime);
    }
    // Converts the numeric id into its resource name so the message reads as a layout id, for
    // example the seek_bar entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
