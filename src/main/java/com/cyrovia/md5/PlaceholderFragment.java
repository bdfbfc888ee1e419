/*
 * Shows the files under a folder the user grants through the Storage Access Framework, sorted by
 * last-modified time, newest first. newInstance stores a folder key and a title in the arguments.
 * onCreateView builds the list, its header and its click handlers. On Android 11 and later,
 * onResume checks PrefsHelper for a saved tree URI under that key and either reloads or asks for
 * access. onActivityResult persists the grant and saves the URI. loadData walks the tree and
 * refills the shared files list that the adapter draws from, and the click handlers index into
 * that same list.
 */
package com.cyrovia.md5;

import app.App;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyrovia.md5.adapter.VideoAdapter;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import fileaction.FileActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import collector.FileCollector;

import l5.StorageHelper;

import app.ads.AdHelper;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.PrefsHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Lists the files found under one storage folder, newest first.
 */
public class PlaceholderFragment extends RxFragment {
	/**
	 * Folder key taken from the arguments and possibly prefixed in onCreateView; it is also the
	 * PrefsHelper key under which the granted tree URI is saved.
	 */
	public String uri;
	/**
	 * The adapter holds this exact list object, so updateList only clears and refills it; click
	 * positions index straight into it.
	 */
	public List<DocumentFile> files = new ArrayList<>();
	public SwipeRefreshLayout refreshLayout;
	public VideoAdapter adapter;
	private static final String ARG_SECTION_NUMBER = StringDecoder.decode("", "");
	private static final String ARG_TITLE = StringDecoder.decode("", "");
	/**
	 * Returns a new instance of this fragment for the given folder and title.
	 */
	public static PlaceholderFragment newInstance(String uri, String title) {
		// The arguments Bundle keeps both values across fragment recreation, and onCreateView
		// reads them back with the same two keys.
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_SECTION_NUMBER, uri);
		bundle.putString(ARG_TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Matches only the request started in onPermissionConfirm, which passes this fragment's
		// requestCode.
		if (requestCode == this.requestCode) {
			Uri u = data.getData();
			if (u != null) {
				// Keeps only the read (1) and write (2) grant bits, which
				// takePersistableUriPermission accepts; for example, flags 0x43 become 3.
				int flag = data.getFlags() & 3;
				getActivity().getContentResolver().takePersistableUriPermission(u, flag);
				// onResume and loadFileList read the saved URI back, so the access dialog is not
				// shown again once this is stored.
				PrefsHelper.put(uri, u.toString());
				loadData();
			}
		}
	}
	
	/**
	 * Passed to StorageHelper.requestAccess and compared in onActivityResult; both must use the
	 * same value.
	 */
	public int requestCode = 133;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.refresh_recycler_layout, container, false);
		refreshLayout = root.findViewById(R.id.swipe_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light
				, android.R.color.holo_green_light);
		refreshLayout.setOnRefreshListener(this::onRefresh);
		RecyclerView recyclerView = root.findViewById(R.id.rv_files);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Must be read before the adapter is built, because onResume and loadData key their
		// preference lookups on it.
		uri = getArguments().getString(ARG_SECTION_NUMBER);
		if (uri.startsWith(StringDecoder.decode("", ""))) {
			uri = StringDecoder.decode("", "") + uri;
		}
		String title = getArguments().getString(ARG_TITLE);
		adapter = new VideoAdapter(R.layout.item_md5, files, title);
		// The header is attached before setAdapter, so it is in place on the first layout.
		addHeader(adapter, title);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.dotted_line, null));
		recyclerView.addItemDecoration(dividerItemDecoration);
		recyclerView.setAdapter(adapter);
		setListeners();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		//请求sd卡读写权限兼容android11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// With no saved grant, a dialog asks for access; with one, the list reloads on every
			// resume.
			String u = (String) PrefsHelper.get(uri, "");
			if (TextUtils.isEmpty(u)) {
				String path = uri.replace(StringDecoder.decode("", ""), "");
				new AlertDialog.Builder(getActivity())
						.setTitle(StringDecoder.decode("", ""))
						.setMessage(Html.fromHtml(String.format(
								StringDecoder.decode("", "")
								, path), Html.FROM_HTML_MODE_LEGACY))
						.setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
							onPermissionConfirm(dialog, which);
						}).
								setNegativeButton(android.R.string.cancel, (dialog, which) -> {
									onPermissionCancel(dialog, which);
								}).show();
			} else {
				loadData();
			}
		}
		
	}
	
	private void onPermissionCancel(DialogInterface dialog, int which) {
		// Declining closes the whole host activity, not just this page.
		getActivity().finish();
	}
	
	private void onPermissionConfirm(DialogInterface dialog, int which) {
		StorageHelper.requestAccess(uri, this, requestCode);
	}
	
	private void onRefresh() {
		loadData();
	}
	
	public final void loadData() {
		// The spinner stays on until updateList receives a result; binding to the lifecycle ends
		// the stream when the fragment goes away.
		refreshLayout.setRefreshing(true);
		Observable.create((ObservableEmitter<List<DocumentFile>> emitter) -> loadFileList(emitter))
				.compose(RxLifecycleUtils.bindToLifecycle(this))
				.subscribe((x) -> updateList(x), (x) -> printError(x));
	}
	
	private void loadFileList(ObservableEmitter<List<DocumentFile>> e) {
		List<DocumentFile> files = new ArrayList<>();
		String u = (String) PrefsHelper.get(uri, "");
		// Uses the tree URI saved in onActivityResult, not the folder key itself.
		DocumentFile f = DocumentFile.fromTreeUri(App.context, Uri.parse(u));
		collectFiles(f, files);
		Collections.sort(files, (x, y) -> compareByLastModified(x, y));
		e.onNext(files);
		e.onComplete();
	}
	
	public static int compareByLastModified(DocumentFile x, DocumentFile y) {
		// Sorts newest first: if x was modified at 200 and y at 100, the result is -1 and x comes
		// first. Equal times give 0.
		int res = 0;
		if (x.lastModified() < y.lastModified()) {
			res = 1;
		} else if (x.lastModified() > y.lastModified()) {
			res = -1;
		}
		return res;
	}

	public static void printError(Throwable x) {
		x.printStackTrace();
	}
	
	private void updateList(List<DocumentFile> x) {
		if (x == null) {
			return;
		}
		// Replaces the contents in place rather than assigning a new list, so the adapter sees the
		// new items.
		files.clear();
		files.addAll(x);
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
			// The footer is added only on the first load; later refreshes find a footer count of 1
			// and skip it.
			if (this.adapter.getFooterLayoutCount() < 1) {
				showEmptyView();
			}
			refreshLayout.setRefreshing(false);
		}
	}

	public final void showEmptyView() {
		// Inflates an ad layout, attaches it as the list footer, then loads a banner into it.
		ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.xadview_native_2, null);
		adapter.addFooterView(viewGroup);
		AdHelper loader = new AdHelper(getActivity());
		loader.showBannerAd(viewGroup);
	}

	public final void collectFiles(DocumentFile root, List<DocumentFile> files) {
		// A missing root yields an empty list, which updateList still applies.
		if (!root.exists()) {
			return;
		}
		LinkedList<DocumentFile> queue = new LinkedList<>();
		queue.add(root);
		DocumentFile file;
		// Breadth-first walk. Files go to FileCollector.collect with the shared list; folders are
		// queued. A root holding y and folder a/ with x handles y before x.
		do {
			file = queue.poll();
			for (DocumentFile f : file.listFiles()) {
				if (f.isFile()) {
					FileCollector.collect(f, files);
				} else if (f.isDirectory()) {
					queue.add(f);
				}
			}
		} while (queue.size() > 0);
	}

	public final void setListeners() {
		adapter.setOnItemClickListener((adapter, view, position) -> shareFile(adapter, view, position));
		adapter.setOnItemChildClickListener((adapter, view, position) -> openFile(adapter, view, position));
		adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
	}

	private boolean onItemLongClick(BaseQuickAdapter adapter, View v, int position) {
		// Returning true consumes the long press, so it does not also fire the item click.
		new FileActions().confirmDelete(getActivity(), (dialog, which) -> deleteFile(position, dialog, which) );
		return true;
	}

	private void deleteFile(int position, DialogInterface dialog, int which) {
		try {
			// If the lookup or the delete throws, the exception is printed and the row stays in
			// the list.
			files.get(position).delete();
			adapter.remove(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void addHeader(VideoAdapter adapter, String title) {
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_adapter, null);
		TextView t1 = header.findViewById(R.id.title);
		TextView t2 = header.findViewById(R.id.subtitle);
		// The subtitle is made visible but given empty text.
		t2.setVisibility(View.VISIBLE);
		t1.setText(StringDecoder.decode("", "") + title + StringDecoder.decode("", ""));
		t2.setText("");
		adapter.addHeaderView(header);
	}

	private void shareFile(BaseQuickAdapter adapter, View view, int position) {
		MobclickAgent.onEvent(App.context, StringDecoder.decode("", ""));
		// Click positions are used directly as indexes into files, the list the adapter shows.
		DocumentFile f = files.get(position);
		StorageHelper.share(f);
	}

	private void openFile(BaseQuickAdapter adapter, View view, int position) {
		MobclickAgent.onEvent(App.context, StringDecoder.decode("", ""));
		DocumentFile data = files.get(position);
		new FileActions().open(data);
	}
}
