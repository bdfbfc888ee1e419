/*
 * Bottom sheet that lists the command history read from HistoryDao. Tapping a row posts its cmd as
 * a TitleHolder on the default EventBus, where CommandFragment.setCmd loads it, and then closes
 * the sheet. A long press asks for confirmation, then deletes the entry by id from storage and
 * removes its row.
 */
package app.command;

import com.cyrovia.md5.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.history.HistoryDao;
import org.greenrobot.eventbus.EventBus;
import app.model3.TitleHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryFragment extends BottomSheetDialogFragment {
    public final String fragmentTag = "HistoryCmd";

    public RecyclerView recyclerView;
    public View rootView;
    public HistoryAdapter adapter;

    public ArrayList<JSONObject> historyItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom sheet theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupView must run first, because it creates the adapter that initListener attaches to.
        setupView(inflater, container);
        initListener();
        initData();
        return rootView;
    }

    public final void setupView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_history, null, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context, RecyclerView.VERTICAL, false));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);

        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_drawable, null));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new HistoryAdapter(historyItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends every stored entry to historyItems, the list given to the adapter; the click
     * handlers read entries from it by position.
     */
    public final void initData() {
        HistoryDao historyDao = new HistoryDao(App.context);
        List list = historyDao.queryAll();
        historyItems.addAll(list);
    }

    public final void initListener() {
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        JSONObject item = historyItems.get(position);
        String title = item.optString("cmd");
        EventBus.getDefault().post(new TitleHolder(title)); 
        dismiss();
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        JSONObject item = historyItems.get(position);
        String id = item.optString("id");
        new AlertDialog.Builder(getActivity())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.tip5)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteHistoryItem(id, position, dialog, which))
                .show();

        return true;
    }

    /**
     * Deletes the stored entry first, then removes the row at the long-pressed position, so the
     * list and storage stay aligned.
     */
    private void deleteHistoryItem(String id, int position, DialogInterface dialog, int which) {
        HistoryDao dao = new HistoryDao(App.context);
        dao.delete(id);

        adapter.remove(position);
    }
}
