/*
 * Binds the login host layout, a CoordinatorLayout root holding one FragmentContainerView, to a
 * typed holder. inflate builds the tree from R.layout.login_host and passes it to bind, which
 * requires the container to be present and throws otherwise.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class LoginHostBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView navHostLoginFragmentContainer;

  private LoginHostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView navHostLoginFragmentContainer) {
    this.rootView = rootView;
    this.navHostLoginFragmentContainer = navHostLoginFragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent is used for layout params only. addView attaches the root when attachToParent is true,
   * which requires a non-null parent.
   */
  @NonNull
  public static LoginHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child. Without it the block breaks, and the resource name of this id
      // goes into the exception.
      id = R.id.navHostLoginFragmentContainer;
      FragmentContainerView navHostLoginFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHostLoginFragmentContainer == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other type fails here with ClassCastException.
      return new LoginHostBinding((CoordinatorLayout) rootView, navHostLoginFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
