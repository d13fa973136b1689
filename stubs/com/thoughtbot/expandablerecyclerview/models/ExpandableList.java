package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * Stands in for thoughtbot's expandablerecyclerview ExpandableList: the groups with one expanded
 * flag each, and the mapping between flat adapter positions and (group, child) pairs. A group's
 * header takes one flat position; its children follow it only while it is expanded.
 */
public class ExpandableList {
  public List<? extends ExpandableGroup> groups;
  public boolean[] expandedGroupIndexes;

  public ExpandableList(List<? extends ExpandableGroup> groups) {
    this.groups = groups;
    this.expandedGroupIndexes = new boolean[groups.size()];
  }

  /** Flat positions shown: every header, and the children of expanded groups. */
  public int getVisibleItemCount() {
    int count = 0;
    for (int i = 0; i < groups.size(); i++) {
      count += 1 + (expandedGroupIndexes[i] ? groups.get(i).getItemCount() : 0);
    }
    return count;
  }

  /**
   * Returns {group index, child index} for a flat position; the child index is -1 for a header.
   */
  public int[] unflatten(int flatPosition) {
    int remaining = flatPosition;
    for (int i = 0; i < groups.size(); i++) {
      if (remaining == 0) {
        return new int[] {i, -1};
      }
      remaining--;
      int children = expandedGroupIndexes[i] ? groups.get(i).getItemCount() : 0;
      if (remaining < children) {
        return new int[] {i, remaining};
      }
      remaining -= children;
    }
    throw new IndexOutOfBoundsException("No item at flat position " + flatPosition);
  }
}
