/*
 * Flat positions from ExpandableList drive the item count, view types and binding, and header taps
 * flip its expanded flags through toggleGroup; unlike the library, whose onCreateViewHolder throws
 * IllegalArgumentException for a type that is neither its group nor its child type, any type that
 * isChild rejects is built as a header here.
 */
package com.thoughtbot.expandablerecyclerview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Stands in for thoughtbot's expandablerecyclerview MultiTypeExpandableRecyclerViewAdapter (the
 * served 1.0 is built on the old support library), on androidx's RecyclerView. Groups start
 * collapsed; tapping a header toggles it. Headers have view type 2, children the type that
 * getChildViewType gives. The expanded flags are kept across onSaveInstanceState and
 * onRestoreInstanceState.
 */
public abstract class MultiTypeExpandableRecyclerViewAdapter<GVH extends GroupViewHolder,
    CVH extends ChildViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final String EXPAND_STATE_KEY = "expandable_recyclerview_adapter_expand_state";
  private static final int GROUP_VIEW_TYPE = 2;
  private static final int CHILD_VIEW_TYPE = 1;

  public ExpandableList expandableList;

  public MultiTypeExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
    this.expandableList = new ExpandableList(groups);
  }

  public List<? extends ExpandableGroup> getGroups() {
    return expandableList.groups;
  }

  public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

  public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

  public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

  public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group,
      int childIndex);

  public int getChildViewType(int position, ExpandableGroup group, int childIndex) {
    return CHILD_VIEW_TYPE;
  }

  public boolean isChild(int viewType) {
    return viewType == CHILD_VIEW_TYPE;
  }

  @Override
  public int getItemCount() {
    return expandableList.getVisibleItemCount();
  }

  @Override
  public int getItemViewType(int position) {
    int[] groupAndChild = expandableList.unflatten(position);
    if (groupAndChild[1] < 0) {
      return GROUP_VIEW_TYPE;
    }
    return getChildViewType(position, getGroups().get(groupAndChild[0]), groupAndChild[1]);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (isChild(viewType)) {
      return onCreateChildViewHolder(parent, viewType);
    }
    GVH holder = onCreateGroupViewHolder(parent, viewType);
    holder.setOnGroupClickListener(this::toggleGroup);
    return holder;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    int[] groupAndChild = expandableList.unflatten(position);
    ExpandableGroup group = getGroups().get(groupAndChild[0]);
    if (groupAndChild[1] < 0) {
      onBindGroupViewHolder((GVH) holder, position, group);
    } else {
      onBindChildViewHolder((CVH) holder, position, group, groupAndChild[1]);
    }
  }

  /** Expands or collapses the group whose header is at flatPos; returns whether it is expanded. */
  public boolean toggleGroup(int flatPos) {
    int groupIndex = expandableList.unflatten(flatPos)[0];
    boolean expand = !expandableList.expandedGroupIndexes[groupIndex];
    expandableList.expandedGroupIndexes[groupIndex] = expand;
    int children = getGroups().get(groupIndex).getItemCount();
    if (expand) {
      notifyItemRangeInserted(flatPos + 1, children);
    } else {
      notifyItemRangeRemoved(flatPos + 1, children);
    }
    return expand;
  }

  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putBooleanArray(EXPAND_STATE_KEY, expandableList.expandedGroupIndexes);
  }

  public void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState == null || !savedInstanceState.containsKey(EXPAND_STATE_KEY)) {
      return;
    }
    expandableList.expandedGroupIndexes = savedInstanceState.getBooleanArray(EXPAND_STATE_KEY);
    notifyDataSetChanged();
  }
}
