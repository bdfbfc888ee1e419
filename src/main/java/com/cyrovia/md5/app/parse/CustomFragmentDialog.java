/*
 * Bottom sheet that lists candidate URLs passed in its arguments, lets the user pick one, and acts
 * on the picked URL: open it in a browser, copy it, copy the title, open it as a file, or download
 * it. The url field is the shared selection. readArguments seeds it with the first list entry, and
 * onItemSelected replaces it when a row is tapped. download routes by URL type: m3u8 goes to
 * VideoPlayLauncher, flv opens FrameActivity carrying a ParseLiveEvent, and anything else is saved
 * through Downloader2 to a public or private Uri while a progress dialog is shown. Results from
 * the download callbacks go back to the main thread as toasts or as an OpenMediaEvent on EventBus.
 */
package com.cyrovia.md5.app.parse;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.md5.util.Utils;

import app.data.VideoPlayLauncher;
import d5.PermissionChecker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import event.OpenMediaEvent;

import app.util.Downloader2;
import app.util.DialogUtils;
import app.common.ToastUtils;

import app.activity.ActivityStack;

import r5.StringDecoder;

import router.FileOpener;

import io.reactivex.Observable;

import media.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CustomFragmentDialog extends BottomSheetDialogFragment {
    public static final String TAG = StringDecoder.decode("", "");
    /**
     * Backs the dropdown adapter; it stays null if the arguments carry no list.
     */
    public ArrayList<String> urls;
    /**
     * Chooses between a public and a private target Uri and selects the suffix added in
     * buildFileName.
     */
    public boolean saveToPublic;
    public TextView titleView;
    public String title;
    /**
     * The currently selected URL that every action uses; it starts as the first entry of urls and
     * is replaced whenever a row is tapped.
     */
    public String url;
    public String extra;

    /**
     * The row drawn as checked; it starts at 0 to match url being taken from urls.get(0).
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parse_menu_dialog, container, false);
        // readArguments must run before initViews, because initViews reads urls and title.
        readArguments();
        initViews(view);
        initListeners(view);
        return view;
    }

    private void onCopyClick(View view) {
        copyToClipboard();
    }

    /**
     * Copies only when a URL is selected, but dismisses the sheet either way.
     */
    public final void copyToClipboard() {
        if (!TextUtils.isEmpty(url)) {
            ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(StringDecoder.decode("", ""));
            ClipData clip = ClipData.newPlainText(StringDecoder.decode("", ""), url);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
        dismiss();
    }

    public final void download() {
        // The sheet is dismissed before any routing, so later UI runs through getActivity() or the
        // application context.
        dismiss();
        if (!TextUtils.isEmpty(url)) {
            // m3u8 is checked before flv, and only URLs matching neither fall through to the
            // generic file download below.
            if (Utils.isM3u8(url)) {
                new VideoPlayLauncher(getActivity()).play(url, title);
                return;
            } else if (TextUtils.isEmpty(url)) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            } else if (Utils.isFlv(url)) {
                Intent intent = new Intent(getActivity(), FrameActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                ParseLiveEvent parseLiveEvent = new ParseLiveEvent(url, StringDecoder.decode("", ""));
                intent.putExtra(StringDecoder.decode("", ""), parseLiveEvent);
                startActivity(intent);
                return;
            }
            String name = buildFileName(url, saveToPublic);
            ProgressDialog progressDialog = DialogUtils.showProgress(getActivity(), StringDecoder.decode("", ""));
            // Not cancelable, so it stays open until onSuccess or onFailure calls
            // DialogUtils.dismissProgress.
            progressDialog.setCancelable(false);
            Uri uri;
            if (saveToPublic) {
                uri = FileUtils.getUri(name, StringDecoder.decode("", ""));
            } else {
                uri = FileUtils.getPrivateUri(name, StringDecoder.decode("", ""));
            }
            Downloader2.getInstance().download(url, null, uri, new Downloader2.DownloadListener() {
                // Starts at 0, so the first progress callback always passes the one-second check.
                public long lastUpdateTime;

                private void updateMessage(ProgressDialog progressDialog, Integer progress) {
                    // Any exception thrown while updating the dialog is printed and swallowed, so
                    // later progress updates continue.
                    try {
                        progressDialog.setMessage(StringDecoder.decode("", "") + progress + StringDecoder.decode("", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Refresh the progress message at most once per second
                    if (System.currentTimeMillis() - lastUpdateTime > 1000) {
                        // Moves the dialog update onto the main thread, since the Downloader2
                        // callback thread is not fixed here.
                        Observable.just(progress).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(value -> {
                                    updateMessage(progressDialog, value);
                                });
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onSuccess(Uri savePath) {
                    DialogUtils.dismissProgress();
                    // When no ParseVideoActivity is on the activity stack, only a toast is shown;
                    // otherwise the saved Uri is posted for EventBus subscribers to open.
                    if (ActivityStack.getInstance().findActivity(ParseVideoActivity.class) == null) {
                        showMessageOnMain(StringDecoder.decode("", ""));
                    } else {
                        EventBus.getDefault().post(new OpenMediaEvent(savePath));
                    }
                }

                @Override
                public void onFailure() {
                    // Uses showMessageOnMain because this callback may arrive off the main thread.
                    showMessageOnMain(StringDecoder.decode("", ""));
                    DialogUtils.dismissProgress();
                }
            });
        }
    }

    /**
     * Takes the text after the last occurrence of one marker and cuts it at a second marker. If
     * the result contains a third marker but does not match the pattern, the name becomes a hash
     * plus a suffix. If it lacks that marker, the name comes from FileNameUtils applied to the url
     * field instead of originUrl, which is the same string when called from download, plus a
     * suffix chosen by saveToPublic.
     */
    public final String buildFileName(String originUrl, boolean saveToPublic) {
        String name = originUrl.substring(originUrl.lastIndexOf(StringDecoder.decode("", "")) + 1);
        if (name.contains(StringDecoder.decode("", ""))) {
            name = name.substring(0, name.indexOf(StringDecoder.decode("", "")));
        }
        if (name.contains(StringDecoder.decode("", ""))) {
            if (!name.matches(StringDecoder.decode("", ""))) {
                // For example, a hashCode of -42 gives "42" followed by the suffix.
                name = Math.abs(name.hashCode()) + StringDecoder.decode("", "");
            }
        } else {
            name = app.common.FileNameUtils.getFileName(url);
            if (saveToPublic) {
                name = name + StringDecoder.decode("", "");
            } else {
                name = name + StringDecoder.decode("", "");
            }
        }
        return name;
    }

    /**
     * Wraps the view intent in a chooser so the user picks the app; the sheet is dismissed whether
     * or not a URL was set.
     */
    public final void openInBrowser() {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(intent, StringDecoder.decode("", "")));
        }
        dismiss();
    }

    public final void openFile() {
        dismiss();
        if (!TextUtils.isEmpty(url)) {
            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null.
            FileOpener.open(App.context, "" + title, url);

        }
    }

    public final void readArguments() {
        if (getArguments() != null) {
            // url is set only when the list is present and non-empty; otherwise it stays null and
            // the actions that check for an empty URL do nothing.
            urls = getArguments().getStringArrayList(StringDecoder.decode("", ""));
        }
        if (urls != null && !urls.isEmpty()) {
            url = urls.get(0);
        }
        title = getArguments().getString(StringDecoder.decode("", ""));
        extra = getArguments().getString(StringDecoder.decode("", ""));
        // saveToPublic defaults to false when the argument is absent.
        saveToPublic = getArguments().getBoolean(StringDecoder.decode("", ""), false);
    }

    public final void initListeners(View view) {
        view.findViewById(R.id.open_in_browser).setOnClickListener(view1 -> openInBrowser());
        view.findViewById(R.id.copy).setOnClickListener(view1 -> {
            onCopyClick(view1);
        });
        view.findViewById(R.id.download).setOnClickListener(view1 -> {
            // With the permission already held, the download starts at once; otherwise the
            // permission is requested and download runs only if RxPermissions reports it granted.
            if (new PermissionChecker().hasPermission(getActivity())) {
                download();
            } else {
                new PermissionChecker().requestPermission(getActivity());
                new RxPermissions(getActivity()).request(StringDecoder.decode("", ""))
                        .subscribe(granted -> {
                            onPermissionGranted(granted);
                        });
            }
        });

        view.findViewById(R.id.open).setOnClickListener(view1 -> {
            openFile();
        });
        view.findViewById(R.id.copy_title).setOnClickListener(view1 -> {
            onTitleClick(view1);
        });
    }

    private void onPermissionGranted(Boolean granted) {
        if (granted) {
            download();
        }
    }

    private void onTitleClick(View view) {
        if (title != null) {
            Utils.copyText(title);
        }
    }

    public final void initViews(View view) {
        // Without a URL list, a toast is shown and the title and list views are left unbound.
        if (urls == null) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        titleView = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // The whole title row is hidden when there is no title, so no empty label is shown.
            view.findViewById(R.id.title_row).setVisibility(View.GONE);
        }
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearItemDecoration.Builder(getActivity()).setInsetRes(R.dimen.divider_margin).setDividerSize(1).setColor(Color.LTGRAY).setIncludeLastDivider(false).build());

        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dropdown, urls) {
            @Override
            public void convert(BaseViewHolder helper, final String item) {
                CheckedTextView ctChecked = helper.getView(R.id.name);
                ctChecked.setText(item);
                // Rows are checked by adapter position, so only the row at selectedIndex shows a
                // check mark.
                if (selectedIndex == helper.getAdapterPosition()) {
                    ctChecked.setChecked(true);
                } else {
                    ctChecked.setChecked(false);
                }
            }
        };
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            onItemSelected(adapter, adapter1, view1, position);
        });
        recyclerView.setAdapter(adapter);
    }

    private void onItemSelected(BaseQuickAdapter dropdownAdapter, BaseQuickAdapter adapter, View view, int position) {
        // A full redraw is needed so the previously checked row is unchecked as well as the new
        // one checked.
        selectedIndex = position;
        dropdownAdapter.notifyDataSetChanged();
        url = (String) dropdownAdapter.getItem(position);
    }

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * Lets code on any thread show a toast by delivering the message to the main thread first.
     */
    public final void showMessageOnMain(String message) {
        Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    showToast(msg);
                });
    }

}
