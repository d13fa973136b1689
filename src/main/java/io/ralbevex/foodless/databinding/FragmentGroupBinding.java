/*
 * Binds the fragment_group layout, rooted at a ConstraintLayout, to a ComposeView, an extended
 * floating action button, an invite button and a RecyclerView. inflate creates the view tree and
 * calls bind. bind finds each of the four children by id and builds the binding only when all are
 * present, otherwise throwing with the first missing id.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.ralbevex.foodless.R;

public final class FragmentGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ExtendedFloatingActionButton floatingActionButton;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final RecyclerView recycler;

  private FragmentGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeView composeView,
      @NonNull ExtendedFloatingActionButton floatingActionButton, @NonNull Button inviteButton,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.floatingActionButton = floatingActionButton;
    this.inviteButton = inviteButton;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. When attachToParent is true, the addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order composeView, floatingActionButton, inviteButton, recycler. A null
    // result breaks out with id left on that view's identifier.
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      ExtendedFloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.inviteButton;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the root given to bind has
      // another type.
      return new FragmentGroupBinding((ConstraintLayout) rootView, composeView,
          floatingActionButton, inviteButton, recycler);
    }
    // This local String shares the label's name without conflict, because labels and variables
    // live in separate namespaces. It holds the readable resource name, such as one ending in
    // :id/inviteButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
