/*
 * A RecyclerView adapter that chains several SectionLists, each with its own layout, items and
 * click handling. Positions run through the sections in the order they were added. getItemViewType
 * finds the section that holds a position, and onBindViewHolder subtracts the sizes of the earlier
 * sections to get the index within it. A section must be added before its setItems is called,
 * because setItems notifies the adapter it was added to.
 */
package com.dorsalio.magnumbluedev.support;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// A row's view type is the index of its section.
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.Holder> {

  private final ArrayList<SectionList<?, ?>> sections = new ArrayList<>();

  public void addSection(SectionList<?, ?> section) {
    // The back-reference lets setItems notify this adapter.
    section.adapter = this;
    sections.add(section);
  }

  @Override
  public int getItemCount() {
    int count = 0;
    for (SectionList<?, ?> section : sections) {
      count += section.items.size();
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    int type = 0;
    // Example with sections of sizes 2 and 3 at position 3: 3 >= 2, so position becomes 1 and type
    // becomes 1; then 1 < 3 stops the loop, in section 1. Position must be below getItemCount.
    while (position >= sections.get(type).items.size()) {
      position -= sections.get(type++).items.size();
    }
    return type;
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Because viewType is a section index, each section's layout is recycled only among its own
    // rows.
    return new Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), sections.get(viewType).layout, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    final int type = holder.getItemViewType();
    // Recomputes the index within the section from the holder's type: with sizes 2 and 3, position
    // 4 of type 1 gives index 2.
    for (int i = 0; i < type; i++) {
      position -= sections.get(i).items.size();
    }
    sections.get(type).bind(holder.binding, position);
  }

  static class Holder extends RecyclerView.ViewHolder {
    final ViewDataBinding binding;

    Holder(ViewDataBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }

  public abstract static class SectionList<T, B extends ViewDataBinding> {
    private final int      layout;
    private List<T>        items;
    /**
     * Empty by default, so rows get no click listeners until setClickableViews is called.
     */
    private int[]          clickableViews = {};
    private SectionAdapter adapter;

    public SectionList(int layout, List<T> items) {
      this.layout = layout;
      this.items = items;
    }

    protected abstract void onBindItem(B binding, T item, int position);

    protected abstract void onClick(View v, B binding, T item, int position);

    public SectionList<T, B> setClickableViews(int... ids) {
      clickableViews = ids;
      return this;
    }

    public void setItems(List<T> items) {
      this.items = items;
      // Refreshes every row of every section, not just this section's rows.
      adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewDataBinding binding, final int position) {
      final B binder = (B) binding;
      final T item = items.get(position);
      onBindItem(binder, item, position);
      for (int id : clickableViews) {
        // Listeners are set again on every bind, so they capture the item and position currently
        // shown. Every id must exist in the section's layout, or findViewById returns null.
        binding.getRoot().findViewById(id).setOnClickListener(v -> onClick(v, binder, item, position));
      }
    }
  }
}
