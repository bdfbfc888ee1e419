/*
 * Feeds DiffUtil two lists of strings and treats two entries as both the same item and the same
 * content when they are equal, so a diff yields inserts, removals and moves but never change
 * events. There is no constructor, so oldList and newList must both be assigned before DiffUtil
 * runs. Every element is cast to String, so any other element type throws ClassCastException.
 */
package com.cyrovia.md5.util;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import strings.StringLookup;

public class HomeDiffCallback extends DiffUtil.Callback {

    public static final String TAG = StringLookup.decode("", "");

    public List oldList;
    public List newList;

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((String) oldList.get(oldItemPosition)).equals((String) newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return ((String) oldList.get(oldItemPosition)).equals((String) newList.get(newItemPosition));
    }

}
