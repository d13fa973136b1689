/*
 * Binds fragment_search, a LinearLayout root with a TextView and a RecyclerView, and checks both
 * children before it builds the binding.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemsFound;

  @NonNull
  public final RecyclerView recycler;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView itemsFound,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.itemsFound = itemsFound;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // itemsFound is looked up before recycler, so if both are missing the exception names
      // itemsFound.
      id = R.id.itemsFound;
      TextView itemsFound = ViewBindings.findChildViewById(rootView, id);
      if (itemsFound == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null, and the root must be a LinearLayout or
      // the cast throws ClassCastException.
      return new FragmentSearchBinding((LinearLayout) rootView, itemsFound, recycler);
    }
    // getResourceName turns the stored int id back into a readable name for the message, and it
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
