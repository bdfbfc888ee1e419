package com.media.app.ui.list.adapter;

import android.content.DialogInterface;

import com.cyrovia.md5.app.video.adapter.ResListAdapter;

/**
 * Confirming the long-press dialog takes the pressed result out of the list.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
    public final ResListAdapter.ItemLongClickListener listener;

    public ConfirmListener(ResListAdapter.ItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResListAdapter adapter = listener.owner();
        int index = adapter.getData().indexOf(listener.entity);
        if (index >= 0) {
            adapter.remove(index);
        }
    }
}
