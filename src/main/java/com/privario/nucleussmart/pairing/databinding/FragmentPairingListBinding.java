/*
 * Binds the fragment_pairing_list layout, which consists of a single RecyclerView. The root and
 * the recycler field are the same object, so bind() performs no child lookups. Binding can fail
 * only on a null root or one that is not a RecyclerView.
 */
package com.privario.nucleussmart.pairing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.privario.nucleussmart.pairing.R;

public final class FragmentPairingListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recycler;

  private FragmentPairingListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching stays separate so that root is the
    // RecyclerView itself.
    View root = inflater.inflate(R.layout.fragment_pairing_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingListBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so null is rejected here. The message
    // names the parameter rather than a resource ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is another view type. recycler and rootView
    // refer to the same view.
    RecyclerView recycler = (RecyclerView) rootView;

    return new FragmentPairingListBinding((RecyclerView) rootView, recycler);
  }
}
