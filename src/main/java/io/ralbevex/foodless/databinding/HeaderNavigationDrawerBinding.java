/*
 * Binds the header_navigation_drawer layout: an image, a button and two texts under a
 * ConstraintLayout root. inflate creates the tree and passes its root to bind. bind looks up the
 * four children by id in order and either constructs the instance or throws naming the first id
 * not found.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class HeaderNavigationDrawerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView anonymousAlertImageView;

    @NonNull
    public final Button buttonUpgrade;

    @NonNull
    public final TextView headerSubtitle;

    @NonNull
    public final TextView headerTitle;

    /**
     * Private, so instances exist only once bind has found all four views.
     */
    private HeaderNavigationDrawerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView anonymousAlertImageView, @NonNull Button buttonUpgrade,
            @NonNull TextView headerSubtitle, @NonNull TextView headerTitle) {
        this.rootView = rootView;
        this.anonymousAlertImageView = anonymousAlertImageView;
        this.buttonUpgrade = buttonUpgrade;
        this.headerSubtitle = headerSubtitle;
        this.headerTitle = headerTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false so the header's own root, not parent, is returned to bind; when
        // attachToParent is true, addView then needs a non-null parent.
        View root = inflater.inflate(R.layout.header_navigation_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderNavigationDrawerBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        missingId: {
            // The ids anonymous_alert_image_view and button_upgrade use underscores while their
            // fields are camel case; headerSubtitle and headerTitle keep the same spelling.
            id = R.id.anonymous_alert_image_view;
            ImageView anonymousAlertImageView = ViewBindings.findChildViewById(rootView, id);
            if (anonymousAlertImageView == null) {
                break missingId;
            }

            id = R.id.button_upgrade;
            Button buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (buttonUpgrade == null) {
                break missingId;
            }

            id = R.id.headerSubtitle;
            TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (headerSubtitle == null) {
                break missingId;
            }

            id = R.id.headerTitle;
            TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            // The root cast runs after every lookup; a root that is not a ConstraintLayout throws
            // ClassCastException rather than the missing-view message.
            return new HeaderNavigationDrawerBinding((ConstraintLayout) rootView,
                    anonymousAlertImageView, buttonUpgrade, headerSubtitle, headerTitle);
        }
        // id still holds the failed lookup's value, for example R.id.button_upgrade when only the
        // image was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
