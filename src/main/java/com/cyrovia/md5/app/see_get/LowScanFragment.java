/*
 * Scans storage for video-like files, groups them under per-app headers and lets the user open,
 * move or delete them. loadFiles runs listFilesFromCommand on an IO thread and sorts the result
 * newest first. It then hands the list to showSections on the main thread, which rebuilds the
 * shared sections list behind scanAdapter. Tapping a header opens a bottom sheet that rescans one
 * package directory with the recursive scanDirectory and collectFiles walk instead of the command.
 * The load runs from onResume and from pull-to-refresh, and its subscription is kept in disposable
 * so onDestroy can cancel it.
 */
package com.cyrovia.md5.app.see_get;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.ScanVideoAdapter;
import com.cyrovia.md5.model.dao.entity.MySection;
import com.cyrovia.md5.util.HeaderItemDecoration;
import com.umeng.analytics.MobclickAgent;

import app.App;
import app.data.MediaFileHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.FileSignatureUtils;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import router.FileOpener;

import strings.StringLookup;

public class LowScanFragment extends Fragment {
	public static final String logTag = StringLookup.lookup("", "");
	public ScanVideoAdapter scanAdapter;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Holds only the subscription from loadFiles, set through startLoading; the sheet scans are
	 * not stored here.
	 */
	public Disposable disposable;
	public View rootView;
	/**
	 * Created on the first showDirectorySheet call and reused, together with sheetAdapter, for
	 * every later header.
	 */
	public BottomSheetDialog sheetDialog;
	public LowVideoAdapter sheetAdapter;
	/**
	 * Rows for scanAdapter: a header MySection before each run of files from one package, then one
	 * MySection per file; showSections clears and refills it.
	 */
	public List sections = new ArrayList();
	/**
	 * Prefix for both scan paths: loadFiles passes it to the command, and showDirectorySheet
	 * appends a separator and the package name to it.
	 */
	public String rootPath = StringLookup.lookup("", "");

	/*
	 * Recursively collects the files under the given directory.
	 */
	private List scanDirectory(String path) {
		List rest = new LinkedList();
		// Any exception from the walk is printed, and the files gathered so far are still
		// returned.
		try { collectFiles(new File(path), rest); } catch(Exception e) { e.printStackTrace(); }
		return rest;

	}

	/*
	 * Runs the external scan command and keeps the regular files whose paths it prints.
	 */
	public final List listFilesFromCommand(String path) {
		List result = new LinkedList();
		InputStream in = null;

		try {
			// The command's target is built by formatting the given path with a second looked-up
			// value, then passed as the third element of a fixed three-part command.
			String publicDir = String.format(StringLookup.lookup("", ""), path, StringLookup.lookup("", ""));
			String[] cmd = new String[]{ StringLookup.lookup("", ""), StringLookup.lookup("", ""), publicDir };
			Process process = Runtime.getRuntime().exec(cmd);

			in = process.getInputStream();
			// Each line of the process's standard output is treated as one file path.
			Scanner sc = new Scanner(in);
			String text = null;
			while(sc.hasNextLine()) {
				text = sc.nextLine();
				File file = new File(text);
				SignatureUtils.logDebug(logTag, StringLookup.lookup("", "") + file.getAbsolutePath());
				// A line is kept only if it names an existing regular file, its name does not
				// match the looked-up pattern, and FileSignatureUtils reports a non-empty type for
				// it; directories and missing paths are dropped.
				if(file.isFile() && !file.getName().matches(StringLookup.lookup("", "")) &&
						!TextUtils.isEmpty(FileSignatureUtils.detectFileTypeFromPath(file.getAbsolutePath()))) {
					result.add(file);
				}
			}
			sc.close();
		} catch(Exception e) {e.printStackTrace();} finally { if(in != null) { try { in.close(); } catch(Exception e) { /*nothing to do*/ } } }
		return result;
	}

	/**
	 * Error callback for both scans; shows the throwable's message as a long toast.
	 */
	public static void logError(Throwable throwable) {
		ToastUtils.showLong(throwable.getMessage());
	}

	private void onSectionClick(BaseQuickAdapter adapter, View view, int position) {
		MySection mySection = scanAdapter.getItem(position);
		// Header rows carry the package name in pkg, so they open the sheet for that package; file
		// rows carry the File in t.
		if(mySection.isHeader) {
			showDirectorySheet(mySection.pkg);
		} else {
			MobclickAgent.onEvent(App.context, StringLookup.lookup("", ""));
			router.FileOpener.open(getActivity(), mySection.t.getName(), mySection.t.getAbsolutePath());
		}
	}

	private void onSectionChildClick(BaseQuickAdapter adapter, View view, int position) {
		MobclickAgent.onEvent(App.context, StringLookup.lookup("", ""));
		// Fires when a child view that the adapter registered in a file row is tapped.
		MediaFileHelper.moveToMovies(((MySection) scanAdapter.getItem(position)).t, getActivity());
	}

	private boolean onSectionLongClick(BaseQuickAdapter adapter, View view, int position) {
		// The file is deleted and its row removed only after the user confirms; returning true
		// marks the long click as handled.
		new MediaFileHelper().showConfirmDialog(getActivity(), (dialog, which) -> {
			try {
				((MySection) scanAdapter.getItem(position)).t.delete();
				scanAdapter.remove(position);
			}catch(Exception e) {
				e.printStackTrace();
			}
		});
		return true;
	}

	public final void showDirectorySheet(String pkg) {
		// The sheet view, adapter and listeners are built once; later calls reuse them and only
		// reload the data.
		if(sheetDialog == null) {
			sheetDialog = new BottomSheetDialog(getActivity());
			View sheetView = LayoutInflater.from(App.context).inflate(R.layout.movie_list_layout_bottom_sheet, null);
			RecyclerView recyclerView = sheetView.findViewById(R.id.sheet_recyclerView);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
			// Starts with an empty list; setSheetData fills it when the scan finishes.
			sheetAdapter = new LowVideoAdapter(R.layout.part_layout_video_collector_item, new LinkedList(), "");
			sheetAdapter.setOnItemClickListener((adapter, view, position) -> {
				router.FileOpener.open(getActivity(), sheetAdapter.getItem(position).getName(), sheetAdapter.getItem(position).getAbsolutePath());
				sheetDialog.dismiss();
			});
			sheetAdapter.setOnItemChildClickListener((adapter, view, position) -> {
				MediaFileHelper.moveToMovies(sheetAdapter.getItem(position), getActivity());
				sheetDialog.dismiss();
			});
			recyclerView.setAdapter(sheetAdapter);
			DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
			decoration.setDrawable(getResources().getDrawable(R.drawable.video_divider, null));
			recyclerView.addItemDecoration(decoration);
			sheetDialog.setContentView(sheetView);
		}
		// The package directory is walked and sorted newest first on an IO thread, and the list is
		// set on the main thread; the sheet is shown right away, before the data arrives.
		Observable.just(rootPath + StringLookup.lookup("", "") + pkg).map(path->scanDirectory(path)).map(files->sortFilesQuietly(files)).subscribeOn( Schedulers.io() )
				.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setSheetData, LowScanFragment::logError);
		sheetDialog.show();
	}

	public final void initListener() {
		// Pull-to-refresh reruns the same load as onResume.
		refreshLayout.setOnRefreshListener(this::reloadOnRefresh);
		scanAdapter.setOnItemClickListener(this::onSectionClick);
		scanAdapter.setOnItemChildClickListener(this::onSectionChildClick);
		scanAdapter.setOnItemLongClickListener(this::onSectionLongClick);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.video_collector_layout, container, false);
		refreshLayout = rootView.findViewById(R.id.swiperefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		scanAdapter = new ScanVideoAdapter(sections);
		recyclerView.setAdapter(scanAdapter);
		// Shown by the adapter while sections is empty.
		setEmptyState(scanAdapter);
		HeaderItemDecoration head = new HeaderItemDecoration(getContext(), DividerItemDecoration.VERTICAL, scanAdapter);
		head.setDrawable(getResources().getDrawable(R.drawable.video_divider, null));
		recyclerView.addItemDecoration(head);
		initListener();
		return rootView;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished load so its result is not delivered after the fragment is
		// destroyed.
		if(disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Rescans on every resume, so files changed elsewhere appear when the user returns.
		reloadOnRefresh();
	}

	public final void setEmptyState(ScanVideoAdapter adapter) {
		View empty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
		TextView title = empty.findViewById(R.id.title);
		title.setTextColor(Color.GRAY);
		// Only the title is shown; the sub-title view is hidden.
		empty.findViewById(R.id.sub_title).setVisibility(View.GONE);
		title.setText(StringLookup.lookup("", ""));
		adapter.setEmptyView(empty);
	}

	private void reloadOnRefresh() {
		loadFiles(rootPath);
	}

	private void stopRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	private void startLoading(Disposable disposable) {
		this.disposable = disposable;
		// Called from doOnSubscribe, so the spinner starts as soon as the load is subscribed.
		refreshLayout.setRefreshing(true);
	}

	private boolean acceptScanFile(List holder, File file){
		// A file must be larger than 500 * 1024 = 512000 bytes, must not end with either looked-up
		// suffix, and must have a detected type; a 400 KB file (409600 bytes) is skipped.
		// Directories are descended into at once, so the walk is depth-first.
		if(file.isFile() && file.length() > 500 * 1024 && !file.getName().endsWith(StringLookup.lookup("", "")) && !file.getName().endsWith(StringLookup.lookup("", "")) && !TextUtils.isEmpty(FileSignatureUtils.detectFileTypeFromPath(file.getAbsolutePath()))) {
			holder.add(file);
		} else if(file.isDirectory()) {
			collectFiles(file, holder);
		}
		// Always false, so listFiles builds no array of its own; the collecting happens through
		// holder.
		return false;
	}

	public final void collectFiles(File directory, List holder) {
		// The returned array is ignored; a directory that cannot be listed adds nothing.
		directory.listFiles(file -> acceptScanFile(holder, file));
	}

	/*
	 * Adds a header section for the app whose package name is taken from the file's path.
	 */
	public final String addPackageHeader(File file) throws PackageManager.NameNotFoundException {
		// The package name is element 1 of the path split on the first looked-up separator, cut at
		// the second separator; a path without the first separator throws
		// ArrayIndexOutOfBoundsException.
		String pkg = file.getAbsolutePath().split(StringLookup.lookup("", ""))[ 1 ].split(StringLookup.lookup("", ""))[ 0 ];
		PackageManager info = App.context.getPackageManager();
		//acquire app name by package
		ApplicationInfo appInfo = info.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
		CharSequence label = info.getApplicationLabel(appInfo);
		// The header row holds the app's label for display and the package for showDirectorySheet.
		sections.add(new MySection(true, label.toString(), pkg));
		return pkg;
	}

	private void scanFilesInto(String path,ObservableEmitter emitter)  {
		long begin = System.currentTimeMillis();
		// Runs on the IO thread chosen in loadFiles; the elapsed milliseconds are logged as a
		// warning.
		List result = listFilesFromCommand(path);
		long end = System.currentTimeMillis();
		SignatureUtils.logWarning(logTag,  StringLookup.lookup("", "") + (end - begin));
		// Emits the whole list once and completes.
		emitter.onNext(result);
		emitter.onComplete();
	}

	public static int compareByModified( File file,File t1 ) {
		// The arguments are swapped to give newest first: for file at 200 and t1 at 100,
		// Long.compare(100, 200) is -1, so file comes before t1.
		return Long.compare(t1.lastModified(), file.lastModified());
	}

	public static List sortByModified( List files ) {
		Collections.sort( files, (file,t1) -> compareByModified( (File) file, (File) t1) );
		return files;
	}

	private void showSections(List list) throws PackageManager.NameNotFoundException {
		sections.clear();
		String top = "";
		Iterator iterator = list.iterator();
		while(iterator.hasNext()) {
			File file = (File) iterator.next();
			if(!TextUtils.isEmpty(top)) {
				// The first file always starts a header, and later files start a new one when
				// their path does not contain the current package name. Because the list is
				// ordered by time rather than path, one package gets a header for each separate
				// run of its files.
				if(!file.getAbsolutePath().contains(top)) { top = addPackageHeader(file); }
			} else {
				top = addPackageHeader(file);
			}
			// Each file row follows the header it belongs to.
			sections.add(new MySection(file));
		}
		// If addPackageHeader throws, the loop stops with sections partly rebuilt, this notify is
		// skipped, and the exception reaches logError through the subscription.
		scanAdapter.notifyDataSetChanged();
	}

	public final void loadFiles(String path) {
		// The scan and sort run on an IO thread and showSections on the main thread; doFinally
		// stops the spinner after success, error or dispose.
		Observable.create(emitter -> scanFilesInto(path, emitter)).map(list -> sortByModified((List)list)).subscribeOn(
				Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(this::stopRefreshing).doOnSubscribe((disp) -> startLoading(disp))
				.subscribe(finishedFiles -> showSections((List) finishedFiles), LowScanFragment::logError);
	}

	public static int compareByModifiedQuietly(File o1, File o2) {
		// Same newest-first order as compareByModified, used by the sheet's sort.
		return Long.compare(o2.lastModified(), o1.lastModified());
	}

	public static List sortFilesQuietly(List holder) {
		// An exception while sorting is printed, and the list is returned in whatever order it had
		// reached.
		try{Collections.sort(holder, (o1,o2)->compareByModifiedQuietly((File) o1,(File) o2));}catch(
				Exception e ) { e.printStackTrace(); }
		return holder;
	}

	private void setSheetData( List files ) {
		// Replaces the sheet's data with the scanned list; runs on the main thread.
		sheetAdapter.setNewData(files);
	}
}
