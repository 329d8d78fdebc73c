/*
 * Base RecyclerView adapter for lists that mix several kinds of rows. Each row is a
 * RecyclerListItem that pairs an int type with an arbitrary object. Subclasses bind rows through
 * ListItemViewHolder, which records the view type it was created for. The list methods change the
 * backing list without calling any notify method, so callers must notify the adapter themselves
 * after a change.
 */
package com.welronex.viewcontrollers.bases;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class SectionListRecyclerAdapter extends RecyclerView.Adapter<SectionListRecyclerAdapter.ListItemViewHolder> {

    /**
     * Starts as an empty list so that add and clear work before any set.
     */
    private ArrayList<RecyclerListItem> mRecyclerListItems;

    public SectionListRecyclerAdapter() {
        mRecyclerListItems = new ArrayList<>();
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up in the adapter.
     */
    public void setRecyclerListItems(ArrayList<RecyclerListItem> mRecyclerListItems) {
        this.mRecyclerListItems = mRecyclerListItems;
    }

    public ArrayList<RecyclerListItem> getRecyclerListItems() {
        return mRecyclerListItems;
    }

    public void clearRecyclerListItems() {
        this.mRecyclerListItems.clear();
    }

    public void addToRecyclerListItems(RecyclerListItem recyclerListItem) {
        this.mRecyclerListItems.add(recyclerListItem);
    }

    public void addToRecyclerListItems(ArrayList<RecyclerListItem> recyclerListItems) {
        this.mRecyclerListItems.addAll(recyclerListItems);
    }

    public static class RecyclerListItem {
        private int itemType;
        private Object item;

        RecyclerListItem() {
        }

        public RecyclerListItem(int itemType, Object item) {
            this.itemType = itemType;
            this.item = item;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Wraps every element with the same type and keeps their order; an empty input gives an
         * empty result.
         */
        static ArrayList<RecyclerListItem> getArrayOfRecyclerListItems(int type, ArrayList<?> arrayList) {
            ArrayList<RecyclerListItem> recyclerListItems = new ArrayList<>();

            for (Object object : arrayList) {
                recyclerListItems.add(new RecyclerListItem(type, object));
            }

            return recyclerListItems;
        }

        public Object getItem() {
            return item;
        }

        public void setItem(Object item) {
            this.item = item;
        }
    }

    public abstract static class ListItemViewHolder extends RecyclerView.ViewHolder{
        private int viewType;

        /**
         * viewType is kept so that binding code can tell which layout this holder was inflated
         * for.
         */
        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }
    }
}
