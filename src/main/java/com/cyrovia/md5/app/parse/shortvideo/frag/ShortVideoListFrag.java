/*
 * Shows a refreshable vertical list of local videos and lets the user play an entry, delete its
 * file or copy its title. onCreateView builds the list, hands videoList to a VideoListAdapter, and
 * then installs the empty view and the item listeners, both of which need that adapter. onResume
 * and every pull-to-refresh call loadVideos, which queries up to 1000 videos and then clears and
 * refills videoList in place before notifying the adapter.
 */
package com.cyrovia.md5.app.parse.shortvideo.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import item.VideoItem;
import core.app.main.media.local.DisplayUtils;
import com.cyrovia.md5.util.Utils;
import core.app.main.feature.parse.shortvideo.ui.VideoListAdapter;
import router.FileOpener;

import io.reactivex.Observable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShortVideoListFrag extends RxFragment {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Created in onCreateView and null before that; loadVideos checks for null before notifying
     * it.
     */
    public BaseQuickAdapter<VideoItem, BaseViewHolder> adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The list object passed to the adapter; the listeners index into it directly by adapter
     * position, so it is mutated in place and never reassigned.
     */
    public List<VideoItem> videoList = new ArrayList<>();

    /**
     * Must run after the adapter exists. A tap plays the item at that position through FileOpener,
     * and a long press opens a choice dialog for that item.
     */
    public final void bindItemListeners() {
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            VideoItem info = videoList.get(position);
            FileOpener.playUrl(getActivity(), info.getTitle(),info.getPath());
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            new AlertDialog.Builder(getActivity())
                    .setItems(new String[]{},
                            (dialog, which) -> {
                                // Choice 0 deletes the item's file on disk and then removes the
                                // row at the same position through the adapter; any exception is
                                // printed and the row stays.
                                if (which == 0) {
                                    try {
                                        new File(videoList.get(position).getPath()).delete();
                                        this.adapter.remove(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (which == 1) {
                                    // Choice 1 passes the item's title to Utils.copyText.
                                    Utils.copyText(videoList.get(position).getTitle());
                                }
                            }).show();
            return true;
        });

    }

    /**
     * Builds the view the adapter shows when videoList is empty: only the hint text remains
     * visible, and the link and download controls are hidden. Must run after the adapter is
     * created.
     */
    public final void setupEmptyView() {
        View e = LayoutInflater.from(getActivity()).inflate(R.layout.empty_video_layout, null);
        TextView hintTv = e.findViewById(R.id.hintTv);
        TextView linkTv = e.findViewById(R.id.linkTv);
        TextView downBtn = e.findViewById(R.id.downBtn);
        hintTv.setText(Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        linkTv.setVisibility(View.GONE);
        downBtn.setVisibility(View.GONE);
        adapter.setEmptyView(e);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scan_video, container, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pull-to-refresh reuses the onResume path; the spinner is stopped in loadVideos'
        // subscriber.
        refreshLayout.setOnRefreshListener(this::loadVideos);
        RecyclerView recyclerview = rootView.findViewById(R.id.listview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives this fragment and the shared videoList; setupEmptyView and
        // bindItemListeners both dereference it, so they come after this line.
        adapter = new VideoListAdapter(this, R.layout.item_short_video, videoList);
        setupEmptyView();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        recyclerview.addItemDecoration(itemDecoration);
        recyclerview.setAdapter(adapter);
        bindItemListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that files added or removed elsewhere show up when the user
        // returns.
        loadVideos();
    }

    /**
     * Emits a single list and completes. No subscribeOn or observeOn is applied in this chain, and
     * emissions stop once the fragment's lifecycle binding ends.
     */
    public final void loadVideos() {
        Observable.create(v -> {
            List<VideoItem> videoItems = new DisplayUtils().queryVideos(1000);
            v.onNext(videoItems);
            v.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(this))
                 .subscribe(v -> {
                    // Clearing and then calling addAll keeps the same list instance that the
                    // adapter and the listeners reference.
                    videoList.clear();
                    videoList.addAll((List<VideoItem>) v);
                    // Before onCreateView the data is stored but nothing is refreshed, and the
                    // spinner state is left unchanged.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

}
