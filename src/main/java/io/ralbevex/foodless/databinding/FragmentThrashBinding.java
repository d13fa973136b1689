/*
 * Binds the fragment_thrash layout: a ConstraintLayout root holding a TextView and a RecyclerView.
 * inflate builds the tree and hands its root to bind, which fetches both children by id and fails
 * with a NullPointerException naming the first missing one.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class FragmentThrashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final RecyclerView recycler;

    private FragmentThrashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView infoText,
            @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.infoText = infoText;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentThrashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThrashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the returned view is the layout root that bind casts;
        // addView attaches it afterwards when asked.
        View root = inflater.inflate(R.layout.fragment_thrash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentThrashBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        missingId: {
            // Here the id is infoText, unlike the info_text used by fragment_second, so the two
            // layouts' text views carry different ids.
            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            // The root cast happens only after both lookups pass, so a root of another type gives
            // ClassCastException, not the missing-view message.
            return new FragmentThrashBinding((ConstraintLayout) rootView, infoText, recycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
