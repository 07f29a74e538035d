/*
 * Binds the slider answer layout. Its content is inflated directly into a parent that the caller
 * supplies, and that parent becomes the root. bind finds six views inside the root, in order: a
 * plain view for the barrier, the SeekBar, the previous-answer text and line views, the scale
 * view, and a plain progress view. The first one it cannot find makes it throw an exception naming
 * that ID.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.questionnaire.R;
import com.privario.remotecheck.questionnaire.ui.view.PreviousAnswerLineView;
import com.privario.remotecheck.questionnaire.ui.view.SliderScaleView;

import java.util.Objects;

public final class ViewAnswerSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View barrierScaleTicksTop;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView txtPreviousAnswer;

  @NonNull
  public final PreviousAnswerLineView viewPreviousAnswerLine;

  @NonNull
  public final SliderScaleView viewScale;

  @NonNull
  public final View viewSeekBarProgress;

  private ViewAnswerSliderBinding(@NonNull View rootView,
      @NonNull View barrierScaleTicksTop, @NonNull SeekBar seekBar,
      @NonNull TextView txtPreviousAnswer,
      @NonNull PreviousAnswerLineView viewPreviousAnswerLine, @NonNull SliderScaleView viewScale,
      @NonNull View viewSeekBarProgress) {
    this.rootView = rootView;
    this.barrierScaleTicksTop = barrierScaleTicksTop;
    this.seekBar = seekBar;
    this.txtPreviousAnswer = txtPreviousAnswer;
    this.viewPreviousAnswerLine = viewPreviousAnswerLine;
    this.viewScale = viewScale;
    this.viewSeekBarProgress = viewSeekBarProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnswerSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the slider views are added straight into
    // it.
    Objects.requireNonNull(parent, "parent");
    // Attaches the inflated content to parent, and the binding is then built on parent. So getRoot
    // returns the caller's view, not a newly created root.
    inflater.inflate(R.layout.view_answer_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAnswerSliderBinding bind(@NonNull View rootView) {
    // Keeps the ID of each lookup in turn so the code after the labeled block can report the one
    // that failed. All six views are required.
    int id;
    missingId: {
      // Looked up only as a View, so no cast to a more specific type can fail for this ID.
      id = R.id.barrier_scale_ticks_top;
      View barrierScaleTicksTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierScaleTicksTop == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.txt_previous_answer;
      TextView txtPreviousAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txtPreviousAnswer == null) {
        break missingId;
      }

      id = R.id.view_previous_answer_line;
      PreviousAnswerLineView viewPreviousAnswerLine = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviousAnswerLine == null) {
        break missingId;
      }

      id = R.id.view_scale;
      SliderScaleView viewScale = ViewBindings.findChildViewById(rootView, id);
      if (viewScale == null) {
        break missingId;
      }

      id = R.id.view_seek_bar_progress;
      View viewSeekBarProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewSeekBarProgress == null) {
        break missingId;
      }

      return new ViewAnswerSliderBinding(rootView, barrierScaleTicksTop, seekBar, txtPreviousAnswer,
          viewPreviousAnswerLine, viewScale, viewSeekBarProgress);
    }
    // Turns the failing ID into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
