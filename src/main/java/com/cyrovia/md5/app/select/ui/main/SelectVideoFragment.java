/*
 * Shows the device's videos in a three-column grid where the user can tick some and open one for
 * preview. initData reads the media store inside a one-shot observable and builds one JSONObject
 * per video in the videos list. It then derives thumbnail paths from the first video's thumbnail,
 * groups the videos into albums in the static albumList, and refreshes an adapter that already
 * shares the videos list. Checkbox taps ask the host activity before toggling a selection, item
 * taps open a preview, and an AlbumEvent narrows the grid to one album. The adapter is built in
 * initView, so that must run before initListener or any refresh.
 */
package com.cyrovia.md5.app.select.ui.main;

import lifecycle.RxLifecycleUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.media6.MediaPreviewActivity;
import app.media6.MediaSelectActivity;
import app.common.ToastUtils;
import widget.SelectCheckBox;
import strings.StringLookup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.GridSpacingItemDecoration;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import event.AlbumEvent;

import mvp.Presenter;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectVideoFragment extends BaseFragment {
    public static final String ARG_POSITION = StringLookup.decode("", "");
    /**
     * The same list instance is handed to the adapter in initView, and loadVideos fills it in
     * place without reassigning it, so the adapter sees the rows after a notify.
     */
    public List videos = new ArrayList();
    /**
     * contains and remove fall back to reference identity because JSONObject does not override
     * equals, so a row counts as selected only while that exact object is shown.
     */
    public List selectedVideos = new ArrayList();
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;
    public int spanCount = 3;
    public static final String EXTRA_FLAG_KEY = StringLookup.decode("", "");
    /**
     * Keyed by album name; each value is an album object whose count grows by one for each video
     * found with that name.
     */
    public HashMap albumMap = new HashMap();
    /**
     * Static, so it is shared by every instance of this fragment and readable from outside; it is
     * cleared at the start of initData and refilled at the end of loadVideos.
     */
    public static List albumList = new LinkedList();

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The position goes into the arguments bundle under ARG_POSITION, which Android restores when
     * the fragment is recreated.
     */
    public static SelectVideoFragment newInstance(int position) {
        SelectVideoFragment fragment = new SelectVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_common;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for an instance made without newInstance, hence the guard.
        if (this.getArguments() != null) {
            this.getArguments().getInt(ARG_POSITION);
        }

    }

    @Override
    public void initView() {
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        // Orientation 1 means vertical scrolling, with spanCount columns and no reversed layout.
        this.recyclerView.setLayoutManager(new GridLayoutManager(App.context, this.spanCount, 1, false));
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(this.spanCount, 8, true);
        this.recyclerView.addItemDecoration(decoration);
        this.adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_select_video, this.videos) {
            @Override
            public void convert(BaseViewHolder mbaseViewHolder, JSONObject objectPerJson) {
                bindItem(mbaseViewHolder, objectPerJson);
            }

            public void bindItem(final BaseViewHolder mbaseViewHolder, final JSONObject mJSONObject) {

                // Registering the checkbox as a child view sends taps on it to the item-child
                // listener (toggleSelect) rather than the item listener (openPreview).
                mbaseViewHolder.addOnClickListener(R.id.selectCheckBox);
                final ImageView imageView = mbaseViewHolder.getView(R.id.imageView);
                final String path = mJSONObject.optString(StringLookup.decode("", ""));
                String hasThumbnail = mJSONObject.optString(StringLookup.decode("", ""));
                long durationStr = mJSONObject.optLong(StringLookup.decode("", ""));
                // With no stored thumbnail value, optString gives an empty string and Glide loads
                // the video's own path; otherwise the thumbnail is tried first.
                if (TextUtils.isEmpty(hasThumbnail)) {
                    Glide.with(App.context).load(path).into(imageView);
                } else {
                    Glide.with(App.context).load(hasThumbnail).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into imageView as
                            // usual.
                            return false;
                        }

                        // Falls back to loading the video itself when the thumbnail fails
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Glide.with(App.context).load(path).into(imageView);
                            // Returning true marks the failure as handled, so Glide does not apply
                            // its own failure handling to the target and the fallback load stands.
                            return true;
                        }
                    }).into(imageView);
                }
                // The stored duration is divided by 1000 and formatted as elapsed seconds: 125000
                // becomes 125 and shows as 02:05, and integer division makes 125999 show the same.
                mbaseViewHolder.setText(R.id.timeStr, DateUtils.formatElapsedTime(durationStr / 1000));
                mbaseViewHolder.setVisible(R.id.timeStr, true);
                SelectCheckBox selectCheckBox = mbaseViewHolder.getView(R.id.selectCheckBox);
                selectCheckBox.setVisibility(View.VISIBLE);
                // The checked state is set on every bind because views are recycled; otherwise a
                // row could keep another row's tick.
                if (selectedVideos.contains(mJSONObject)) {
                    selectCheckBox.setChecked(true);
                } else {
                    selectCheckBox.setChecked(false);
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public Presenter createPresenter() {
        // No presenter is created; loading and selection are handled in this fragment.
        return null;
    }

    @Override
    public void initData() {
        // Emptied first so albums from an earlier load are not listed twice.
        albumList.clear();
        // The observable emits the whole video list once and completes; binding to DESTROY ends
        // the subscription when the fragment is destroyed, so onVideosLoaded is not called
        // afterwards.
        io.reactivex.Observable.create((emitter) -> {
            this.loadVideos(emitter);
        }).compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).subscribe((result) -> {
            this.onVideosLoaded((List) result);
        });
    }

    private void loadVideos(io.reactivex.ObservableEmitter emitter) throws JSONException {
        // Four columns are requested; each row is read into videoId, path, name and duration, each
        // found by column name.
        String[] projection = new String[]{StringLookup.decode("", ""), StringLookup.decode("", ""),
                StringLookup.decode("", ""), StringLookup.decode("", "")};
        Context context = App.context;

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                StringLookup.decode("", ""), null, StringLookup.decode("", ""));
        // Each row becomes one JSONObject appended to videos; if a put throws, that row is logged
        // and skipped while the others are still added.
        while (cursor.moveToNext()) {
            JSONObject video = new JSONObject();
            long videoId = cursor.getLong(cursor.getColumnIndex(StringLookup.decode("", "")));
            String path = cursor.getString(cursor.getColumnIndex(StringLookup.decode("", "")));
            String name = cursor.getString(cursor.getColumnIndex(StringLookup.decode("", "")));
            long duration = cursor.getLong(cursor.getColumnIndex(StringLookup.decode("", "")));

            try {
                video.put(StringLookup.decode("", ""), videoId);
                video.put(StringLookup.decode("", ""), path);
                video.put(StringLookup.decode("", ""), name);
                video.put(StringLookup.decode("", ""), duration);
                this.videos.add(video);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        // Thumbnail derivation and album grouping happen only when at least one video was found;
        // with none, albumList stays empty and an empty list is emitted.
        if (this.videos.size() > 0) {
            long firstId = ((JSONObject) this.videos.get(0)).optLong(StringLookup.decode("", ""));
            // Only the first video's thumbnail is queried, using a selection string with that id
            // appended.
            Cursor thumbnailCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{StringLookup.decode("", "")}, StringLookup.decode("", "") + firstId, null, null);
            // Builds a format pattern from the first video's thumbnail path by replacing its id
            String thumbnailPattern = "";
            if (thumbnailCursor.moveToFirst()) {
                String thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(StringLookup.decode("", "")));
                // The pattern is built only if a thumbnail path exists and contains the id's
                // digits; replace swaps every occurrence, so a path holding 42 twice has both
                // replaced.
                if (!TextUtils.isEmpty(thumbnail) && thumbnail.contains("" + firstId)) {
                    thumbnailPattern = thumbnail.replace("" + firstId, StringLookup.decode("", ""));
                }
            }

            thumbnailCursor.close();
            // Without a pattern, no video gets a thumbnail value and bindItem loads each one from
            // its own path.
            if (!TextUtils.isEmpty(thumbnailPattern)) {
                ArrayList<JSONObject> withThumbnails = new ArrayList<>();
                for (JSONObject video : (List<JSONObject>) this.videos) {
                    // Each video's own id is formatted into the pattern, so later videos get a
                    // derived path that is not checked against the store; bindItem's failure
                    // listener covers one that cannot be loaded.
                    String thumbnailPath = String.format(thumbnailPattern, video.optLong(StringLookup.decode("", "")));
                    video.put(StringLookup.decode("", ""), thumbnailPath);
                    withThumbnails.add(video);
                }

                // The list is cleared and refilled rather than reassigned, so the adapter keeps
                // pointing at the same list.
                this.videos.clear();
                this.videos.addAll(withThumbnails);
            }

            // Groups the videos into albums and counts the videos of each
            for (JSONObject video : (List<JSONObject>) this.videos) {
                String coverPath = video.optString(StringLookup.decode("", ""));
                String albumName = video.optString(StringLookup.decode("", ""));
                String coverThumbnail = video.optString(StringLookup.decode("", ""));

                if (!TextUtils.isEmpty(albumName)) {
                    // A name seen before adds one to its count; the first video with a name
                    // creates an album using its path and thumbnail as the cover with count 1.
                    // Three videos in album A give one entry with count 3, covered by the first in
                    // cursor order. An empty name is skipped.
                    if (this.albumMap.containsKey(albumName)) {
                        JSONObject album = (JSONObject) this.albumMap.get(albumName);
                        int count = album.optInt(StringLookup.decode("", ""));
                        album.put(StringLookup.decode("", ""), count + 1);
                    } else {
                        JSONObject album = new JSONObject();
                        album.put(StringLookup.decode("", ""), albumName);
                        album.put(StringLookup.decode("", ""), coverPath);
                        album.put(StringLookup.decode("", ""), coverThumbnail);
                        album.put(StringLookup.decode("", ""), 1);
                        this.albumMap.put(albumName, album);
                    }
                }
            }
        }

        // HashMap iteration order is undefined, so albums enter albumList in no particular order.
        for (String key : (Set<String>) this.albumMap.keySet()) {
            JSONObject album = (JSONObject) this.albumMap.get(key);
            albumList.add(album);
        }

        // Emits the same list instance the adapter already holds.
        emitter.onNext(this.videos);
        emitter.onComplete();
    }


    private void onVideosLoaded(List<JSONObject> mediaList) {
        // The argument is not needed because the adapter already shares the videos list; a notify
        // is enough.
        this.refreshAdapter();
    }

    @Override
    public void initListener() {
        this.adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            this.toggleSelect(quickAdapter, view, position);
        });
        this.adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            this.openPreview(quickAdapter, view, position);
        });
    }

    private void openPreview(BaseQuickAdapter quickAdapter, View view, int position) {
        try {
            // position indexes the adapter's current data, which after an album filter is the
            // filtered list, not videos.
            JSONObject video = (JSONObject) quickAdapter.getData().get(position);
            String path = video.optString(StringLookup.decode("", ""));
            Intent intent = new Intent(this.getActivity(), MediaPreviewActivity.class);
            intent.putExtra(StringLookup.decode("", ""), path);
            intent.putExtra(StringLookup.decode("", ""), true);
            this.startActivity(intent);
        } catch (Exception e) {
            // Any exception is shown as a long toast with its message instead of ending the app.
            ToastUtils.showLong(e.getMessage());
        }

    }

    /**
     * Delivered on the main thread because it replaces the adapter's data.
     */
    @org.greenrobot.eventbus.Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void selectAlbum(AlbumEvent albumEvent) {
        String targetAlbum = albumEvent.albumName;
        List<JSONObject> filterVideos = new ArrayList<>();
        // The album value of each video must equal the event's name exactly. setNewData gives the
        // adapter a new list and leaves videos whole, so a later event filters the full set, and
        // ticks carry over because the same objects are reused.
        for (JSONObject json : (List<JSONObject>) this.videos) {
            if (json.optString(StringLookup.decode("", "")).equals(targetAlbum)) {
                filterVideos.add(json);
            }
        }
        this.adapter.setNewData(filterVideos);
    }

    private void toggleSelect(BaseQuickAdapter adapter, View view, int position) {
        try {
            JSONObject video = (JSONObject) adapter.getData().get(position);
            String path = video.optString(StringLookup.decode("", ""));
            // The selection changes only when the host's handleSelect returns true; otherwise
            // nothing happens.
            if (this.dispatchSelect(path)) {
                if (this.selectedVideos.contains(video)) {
                    this.selectedVideos.remove(video);
                } else {
                    this.selectedVideos.add(video);
                }

                // Only this row is rebound, which refreshes its checkbox.
                adapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            ToastUtils.showLong(e.getMessage());
        }

    }

    public final boolean dispatchSelect(String path) {
        // Outside a MediaSelectActivity this is always false, so no selection can change.
        return getActivity() instanceof MediaSelectActivity ? ((MediaSelectActivity) this.getActivity()).handleSelect(path) : false;
    }

    public final void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

}
