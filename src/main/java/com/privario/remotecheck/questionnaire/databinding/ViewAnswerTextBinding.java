/*
 * Wraps the text answer layout, whose root is itself an EditText. The root is exposed both through
 * getRoot and as editTextAnswer, and both refer to the same object. The inflate methods build the
 * layout and pass its root to bind, which checks for null and casts.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privario.remotecheck.questionnaire.R;

public final class ViewAnswerTextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText editTextAnswer;

  private ViewAnswerTextBinding(@NonNull EditText rootView, @NonNull EditText editTextAnswer) {
    this.rootView = rootView;
    this.editTextAnswer = editTextAnswer;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnswerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnswerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters. The root is added
    // with addView only when attachToParent is true, and that fails with NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.view_answer_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnswerTextBinding bind(@NonNull View rootView) {
    // A null view is rejected here because the annotation is not checked at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the answer field itself, so no child lookup is needed. A root that is not an
    // EditText throws ClassCastException at this cast.
    EditText editTextAnswer = (EditText) rootView;

    return new ViewAnswerTextBinding((EditText) rootView, editTextAnswer);
  }
}
