/*
 * Binds the graph_legend layout: two ImageViews and two TextViews found by id under a
 * ConstraintLayout root. inflate creates the tree and passes its root to bind. bind runs the
 * lookups in order and either builds the instance or throws with the first missing id.
 * outlinedRectangle is not looked up; it is the root itself.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class GraphLegendBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView filledRectangleGreen;

    @NonNull
    public final ImageView filledRectangleRed;

    /**
     * Refers to the same ConstraintLayout as rootView, not a nested child; bind sets it by casting
     * the root.
     */
    @NonNull
    public final ConstraintLayout outlinedRectangle;

    @NonNull
    public final TextView textConsumed;

    @NonNull
    public final TextView textThrashed;

    private GraphLegendBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView filledRectangleGreen, @NonNull ImageView filledRectangleRed,
            @NonNull ConstraintLayout outlinedRectangle, @NonNull TextView textConsumed,
            @NonNull TextView textThrashed) {
        this.rootView = rootView;
        this.filledRectangleGreen = filledRectangleGreen;
        this.filledRectangleRed = filledRectangleRed;
        this.outlinedRectangle = outlinedRectangle;
        this.textConsumed = textConsumed;
        this.textThrashed = textThrashed;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GraphLegendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GraphLegendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false makes the inflater return the legend's own root, which bind needs; with
        // true it would return parent.
        View root = inflater.inflate(R.layout.graph_legend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GraphLegendBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        missingId: {
            id = R.id.filledRectangleGreen;
            ImageView filledRectangleGreen = ViewBindings.findChildViewById(rootView, id);
            if (filledRectangleGreen == null) {
                break missingId;
            }

            id = R.id.filledRectangleRed;
            ImageView filledRectangleRed = ViewBindings.findChildViewById(rootView, id);
            if (filledRectangleRed == null) {
                break missingId;
            }

            // The cast sits between the lookups: with a root that is not a ConstraintLayout and
            // both images present, bind throws ClassCastException here before checking
            // textConsumed or textThrashed.
            ConstraintLayout outlinedRectangle = (ConstraintLayout) rootView;

            id = R.id.textConsumed;
            TextView textConsumed = ViewBindings.findChildViewById(rootView, id);
            if (textConsumed == null) {
                break missingId;
            }

            id = R.id.textThrashed;
            TextView textThrashed = ViewBindings.findChildViewById(rootView, id);
            if (textThrashed == null) {
                break missingId;
            }

            // rootView is cast a second time for the root field; the earlier cast already
            // succeeded on the same object.
            return new GraphLegendBinding((ConstraintLayout) rootView, filledRectangleGreen,
                    filledRectangleRed, outlinedRectangle, textConsumed, textThrashed);
        }
        // Only reached by break, with id left at the failed lookup, so a missing textThrashed
        // gives a message ending in id/textThrashed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
