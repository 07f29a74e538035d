/*
 * Gives typed access to the views of the questionnaire fragment layout, whose root is a
 * FrameLayout. Both inflate methods build the layout and pass its root to bind. bind looks up a
 * progress bar, a toolbar, a progress text and two question item views by ID, in that order. It
 * either returns a binding holding all of them or throws an exception naming the first ID it could
 * not find.
 */
package com.privario.remotecheck.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.remotecheck.questionnaire.R;
import com.privario.remotecheck.questionnaire.ui.view.QuestionItemView;
import com.privario.sabretooth.view.ProgressBarView;

public final class FragmentQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBarView progressbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final QuestionItemView viewQuestionItem1;

  @NonNull
  public final QuestionItemView viewQuestionItem2;

  private FragmentQuestionnaireBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBarView progressbar, @NonNull Toolbar toolbar, @NonNull TextView txtProgress,
      @NonNull QuestionItemView viewQuestionItem1, @NonNull QuestionItemView viewQuestionItem2) {
    this.rootView = rootView;
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.txtProgress = txtProgress;
    this.viewQuestionItem1 = viewQuestionItem1;
    this.viewQuestionItem2 = viewQuestionItem2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout parameters. The
    // root is attached by addView below, and only when asked. If attachToParent is true but parent
    // is null, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a break leaves the labeled block, the code
    // after it can still tell which view was missing.
    int id;
    // Every lookup that fails breaks out of this block, which skips the return and falls through
    // to the throw. If all five views are found, the method returns from inside the block.
    missingId: {
      id = R.id.progressbar;
      ProgressBarView progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_progress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.view_question_item_1;
      QuestionItemView viewQuestionItem1 = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestionItem1 == null) {
        break missingId;
      }

      id = R.id.view_question_item_2;
      QuestionItemView viewQuestionItem2 = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestionItem2 == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout. Passing bind any other kind of root throws
      // ClassCastException.
      return new FragmentQuestionnaireBinding((FrameLayout) rootView, progressbar, toolbar,
          txtProgress, viewQuestionItem1, viewQuestionItem2);
    }
    // getResourceName turns the numeric ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
