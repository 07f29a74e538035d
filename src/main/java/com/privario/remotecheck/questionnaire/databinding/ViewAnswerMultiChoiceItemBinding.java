/*
 * Wraps a layout for one multiple-choice option, whose root is itself a CheckBox. There are no
 * child views to look up, so bind only rejects a null view and casts it. The two inflate methods
 * build the layout and pass its root to bind.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.remotecheck.questionnaire.R;

public final class ViewAnswerMultiChoiceItemBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  private ViewAnswerMultiChoiceItemBinding(@NonNull CheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnswerMultiChoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnswerMultiChoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters. When attachToParent
    // is true the root is added with addView, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.view_answer_multi_choice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnswerMultiChoiceItemBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null argument at runtime, so this check fails fast
    // with a clear message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a CheckBox.
    return new ViewAnswerMultiChoiceItemBinding((CheckBox) rootView);
  }
}
