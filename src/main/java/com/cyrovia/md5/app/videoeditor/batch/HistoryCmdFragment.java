/*
 * Shows the saved command history as a list in a bottom sheet. Tapping a row posts that command
 * through the default EventBus as a CmdEvent and closes the sheet, and a second listener deletes a
 * row after the user confirms. onCreateView builds the view and adapter, then wires the listeners,
 * then loads every record from CmdHistoryStore into cmdList, the same list object handed to the
 * adapter. Deletion removes the record from the store by its command text and then updates the
 * adapter at that position.
 */
package com.cyrovia.md5.app.videoeditor.batch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.App;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;

import e5.CmdHistoryStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import r5.StringDecoder;

import t4.CmdEvent;

public class HistoryCmdFragment extends BottomSheetDialogFragment {
    public final String tag = StringDecoder.decode("", "");
    public ArrayList<JSONObject> cmdList = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;
    public HistoryCmdAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the PopBottomFragment theme
        // applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PopBottomFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupView must come first because initListener registers its handlers on the adapter
        // that setupView creates.
        setupView(inflater, container);
        initListener();
        initData();
        return rootView;
    }

    public final void setupView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_history, null, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divide_10_transparent, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new HistoryCmdAdapter(cmdList);
        recyclerView.setAdapter(adapter);
    }

    public final void initData() {
        CmdHistoryStore store = new CmdHistoryStore(App.context);
        List<JSONObject> history = store.getAll();
        // Records are appended in the order getAll returns them, and the handlers use the same
        // positions to index cmdList.
        cmdList.addAll(history);
    }

    public final void initListener() {
        adapter.w0((adapter, view, position) -> selectHistory(adapter, view, position));
        adapter.y0((adapter, view, position) -> confirmDeleteHistory(adapter, view, position));
    }

    private void selectHistory(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes cmdList directly, so the command posted is the one shown in the
        // tapped row.
        JSONObject item = cmdList.get(position);
        String cmd = item.optString(StringDecoder.decode("", ""));
        EventBus.getDefault().post(new CmdEvent(cmd));
        dismiss();
    }

    private boolean confirmDeleteHistory(BaseQuickAdapter adapter, View view, int position) {
        JSONObject item = cmdList.get(position);
        String cmd = item.optString(StringDecoder.decode("", ""));
        // The record is deleted only after OK; Cancel closes the dialog and changes nothing. The
        // position and command are captured when the dialog opens.
        new AlertDialog.Builder(getActivity())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.delete_history_hint)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteHistory(cmd, position, dialog, which))
                .show();
        // Returns true to report the event as handled.
        return true;
    }

    private void deleteHistory(String cmd, int position, DialogInterface dialog, int which) {
        CmdHistoryStore store = new CmdHistoryStore(App.context);
        // The store deletes by command text first, and then the row at the captured position is
        // removed from the adapter and its removal animated.
        store.delete(cmd);
        adapter.n0(position);
        adapter.notifyItemRemoved(position);
    }
}
