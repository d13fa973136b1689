/*
 * Binds the fragment_consume_product layout, rooted at a ConstraintLayout, to two buttons and a
 * RecyclerView. inflate builds the tree and calls bind, which requires all three children and
 * otherwise throws an exception naming the first absent one.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class FragmentConsumeProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonMarkFullOrNone;

  @NonNull
  public final Button consumeButton;

  @NonNull
  public final RecyclerView recycler;

  private FragmentConsumeProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonMarkFullOrNone, @NonNull Button consumeButton,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.buttonMarkFullOrNone = buttonMarkFullOrNone;
    this.consumeButton = consumeButton;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsumeProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsumeProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. A non-null parent is needed only when attachToParent
    // asks for the manual addView.
    View root = inflater.inflate(R.layout.fragment_consume_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsumeProductBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break out of this block leaves it pointing at the missing
    // view. The order is buttonMarkFullOrNone, consumeButton, recycler.
    missingId: {
      id = R.id.buttonMarkFullOrNone;
      Button buttonMarkFullOrNone = ViewBindings.findChildViewById(rootView, id);
      if (buttonMarkFullOrNone == null) {
        break missingId;
      }

      id = R.id.consumeButton;
      Button consumeButton = ViewBindings.findChildViewById(rootView, id);
      if (consumeButton == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Casting to ConstraintLayout fails with ClassCastException if bind was handed a different
      // root type.
      return new FragmentConsumeProductBinding((ConstraintLayout) rootView, buttonMarkFullOrNone,
          consumeButton, recycler);
    }
    // getResourceName converts the id to a readable name for the exception message, for example
    // one ending in :id/consumeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
