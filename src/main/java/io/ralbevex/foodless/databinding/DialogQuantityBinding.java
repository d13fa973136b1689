/*
 * Holds typed references to the views of the dialog_quantity layout: a select-all button and a
 * RecyclerView. inflate creates the layout without the inflater attaching it, adds it to the
 * parent when asked and calls bind. bind looks up the button and then the list by id, throwing a
 * NullPointerException naming the first missing view; the root is cast to LinearLayout.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class DialogQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final RecyclerView recycler;

  private DialogQuantityBinding(@NonNull LinearLayout rootView, @NonNull Button btnSelectAll,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.btnSelectAll = btnSelectAll;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is only used for layout params here; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_quantity, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuantityBinding bind(@NonNull View rootView) {
    int id;
    // The lookup that fails breaks out with id still set to it, so the message below names that
    // view.
    missingId: {
      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new DialogQuantityBinding((LinearLayout) rootView, btnSelectAll, recycler);
    }
    // If the button is missing, the message names io.ralbevex.foodless:id/btnSelectAll and
    // recycler is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
