/*
 * Wraps a layout for one single-choice option, whose root is itself a RadioButton. There are no
 * child views to find, so bind only rejects a null view and casts it. The two inflate methods
 * build the layout and pass its root to bind.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.remotecheck.questionnaire.R;

public final class ViewAnswerSingleChoiceItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private ViewAnswerSingleChoiceItemBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnswerSingleChoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnswerSingleChoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation itself. When attachToParent is true the root is added with
    // addView, and that call throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.view_answer_single_choice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnswerSingleChoiceItemBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so a null view is caught here and the error names
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view that is not a RadioButton makes this cast throw ClassCastException.
    return new ViewAnswerSingleChoiceItemBinding((RadioButton) rootView);
  }
}
