package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * Stands in for thoughtbot's expandablerecyclerview ExpandableGroup (the served 1.0 is built on the
 * old support library): one section of an expandable list, holding its children.
 */
public class ExpandableGroup<T> {
  private final List<T> items;

  /** The title is taken for the library's signature; the app shows its own label instead. */
  public ExpandableGroup(String title, List<T> items) {
    this.items = items;
  }

  public List<T> getItems() {
    return items;
  }

  public int getItemCount() {
    return items == null ? 0 : items.size();
  }
}
