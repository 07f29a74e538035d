/*
 * Gives typed access to the two views of the sound check intro layout below its ScrollView root.
 * inflate builds the layout and passes the root to bind, which finds each view by id and throws a
 * NullPointerException naming the first missing id. Because of this, a binding only exists with
 * every view present.
 */
package com.privario.nucleussmart.soundcheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privario.nucleussmart.soundcheck.R;

public final class FragmentSoundCheckIntroBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView, so the layout must start with one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnGetStarted;

  @NonNull
  public final LinearLayout layout;

  private FragmentSoundCheckIntroBinding(@NonNull ScrollView rootView, @NonNull Button btnGetStarted, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.btnGetStarted = btnGetStarted;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundCheckIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoundCheckIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view itself, so bind always gets the layout
    // root and not the parent.
    View root = inflater.inflate(R.layout.fragment_sound_check_intro, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundCheckIntroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so after a break it names the missing view.
    missingId: {
      id = R.id.btn_get_started;
      Button btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new FragmentSoundCheckIntroBinding((ScrollView) rootView, btnGetStarted, layout);
    }
    // Turns the int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
