/*
 * Generic adapter base that keeps a list of items for an Android list view and leaves row views to
 * subclasses. Each method that changes the list calls notifyDataSetChanged afterwards so attached
 * views redraw. updateList adopts the caller's list object rather than copying it, and getList
 * hands back that same object, so outside changes reach the adapter directly but trigger no
 * redraw.
 */
package com.alterio.ui.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<T> objectsList;

    public BaseListAdapter(Context ctx) {
        this(ctx, new ArrayList<T>());
    }

    public BaseListAdapter(Context ctx, List<T> objList) {
        this.context = ctx;
        this.objectsList = objList;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    public void updateList(List<T> listNewItems) {
        this.objectsList = listNewItems;
        notifyDataSetChanged();
    }

    public void add(T obj) {
        objectsList.add(obj);
        notifyDataSetChanged();
    }

    public void add(T obj, int viewID, int position) {
        // Inserting at a position outside 0 to size throws from the list before any redraw is
        // requested.
        objectsList.add(position, obj);
        notifyDataSetChanged();
    }

    // Wraps the path in a File; only meaningful when T is File.
    public void add(String obj) {
        objectsList.add((T) new File(obj));
        notifyDataSetChanged();
    }

    public void addList(List<T> listNewItems) {
        // New items go to the front in their given order: [a, b] plus [x, y] becomes [x, y, a, b].
        objectsList.addAll(0, listNewItems);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return objectsList;
    }

    public void remove(T obj) {
        // Only the first element equal to obj is removed; if none matches, the list is unchanged
        // but a redraw is still requested.
        objectsList.remove(obj);
        notifyDataSetChanged();
    }

    public void replace(int position, T oldItem, T newItem, int height, int width) {
        // The new item takes the old item's place; an old item not in the list appends it.
        int index = objectsList.indexOf(oldItem);
        objectsList.remove(oldItem);
        objectsList.add(index >= 0 ? index : objectsList.size(), newItem);
        notifyDataSetChanged();
    }
}
