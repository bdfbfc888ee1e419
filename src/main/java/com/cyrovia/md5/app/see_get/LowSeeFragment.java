/*
 * Lists the files found under one folder, named in the fragment arguments, below a fixed root, and
 * lets the user open, move or delete them. loadFiles emits scanFolder's breadth-first walk, sorted
 * newest first. updateFiles then copies it into the files list that the adapter and click handlers
 * both read. A banner footer is added after the first non-null result, and the list reloads on
 * every resume and on pull-to-refresh.
 */
package com.cyrovia.md5.app.see_get;

import lifecycle.RxLifecycleUtils;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import app.App;
import app.ads.AdHelper;
import app.data.MediaFileHelper;
import com.cyrovia.md5.app.vcache.ScanVideoLowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import router.FileOpener;

import strings.StringLookup;

import collector.FileCollector;

public class LowSeeFragment extends RxFragment {
	public String folderName;
	public LowVideoAdapter adapter;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Refilled in place by updateFiles and indexed by position in the click handlers.
	 */
	public List files = new ArrayList();

	public LowSeeFragment()  {
	}

	public static void logError(Throwable throwable) { throwable.printStackTrace(); }

	public static int compareByLastModifiedDesc(File o1, File o2) {
		// Example: o1 at 100 and o2 at 200 gives 1, putting o1 after o2, so newer files come
		// first.
		if (o1.lastModified() <  o2.lastModified()) return 1;
		if (o1.lastModified() > o2.lastModified()) return -1;
		return 0;
	}

	public static boolean collectFile( List holder,Queue queue, File file )  {
			// Regular files are handed to FileCollector.collect with holder; directories are
			// queued unless FileCollector.isExcluded rejects their name; other entries are
			// ignored.
			if ( file.isFile() ) {
				FileCollector.collect( file, holder );
			} else if ( file.isDirectory() ) {
				if ( !FileCollector.isExcluded( file.getName() ) ) {
					queue.add( file );
				}
			}
		// False keeps listFiles from building its own array; results go through holder and queue.
		return false;
	}

	/*
	 * Walks the directory tree breadth-first, collecting files into holder.
	 */
	public final void collectFilesRecursively( File root, List holder)  {
		// A missing root leaves holder unchanged.
		if ( !root.exists() ) {
			return;
		}
		final Queue queue = new LinkedList();
		queue.add( root );
		// The root is processed before the loop test, and each listed directory adds its
		// subdirectories to the queue's tail, so one level is finished before the next starts.
		do {
			File directory = (File) queue.poll();
			// An entry that cannot be listed returns without calling the filter, so it adds
			// nothing.
			directory.listFiles((file) ->collectFile( holder, queue, file ));
		} while ( !queue.isEmpty() );
	}


	private void scanFolder(ObservableEmitter emitter)  {
		final List files = new ArrayList();
		// Runs on the thread that subscribes in loadFiles, as no scheduler is set there.
		collectFilesRecursively( new File( StringLookup.lookup( "", "" ),folderName ),files );
		Collections.sort( files, (o1,o2) -> compareByLastModifiedDesc( (File) o1, (File) o2 ) );
		// Emits one sorted list and completes.
		emitter.onNext(files);
		emitter.onComplete();
		}

	private void updateFiles(List files) {
		// A null list is ignored and the current rows are kept.
		if ( files != null ) {
			this.files.clear();
			this.files.addAll( files );
			if ( adapter != null ) {
				adapter.notifyDataSetChanged();
				// Adds the ad footer only once, on the first result that arrives while the adapter
				// exists.
				if ( adapter.getFooterLayoutCount() < 1 ) {
					addFooter();
				}
				// The spinner is stopped only when the adapter exists.
				refreshLayout.setRefreshing( false );
			}
		}
	}

	private void onFileClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
		MobclickAgent.onEvent(App.context, StringLookup.lookup("", ""));
		FileOpener.open(getActivity(), ((File) files.get(i)).getName(), ((File) files.get(i)).getAbsolutePath());
	}

	private void onFileChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
		MobclickAgent.onEvent(App.context, StringLookup.lookup("", ""));
		// Tapping the row's child view moves this file through MediaFileHelper.moveToMovies.
		MediaFileHelper.moveToMovies((File) files.get(i), getActivity());
	}

	private boolean onFileLongClick(BaseQuickAdapter adapter, View view, int position) {
		// Deletes the file and its row only after the user confirms; returning true consumes the
		// long click.
		new MediaFileHelper().showConfirmDialog(getActivity(), (dialog, which) -> {
			try {
				((File) files.get(position)).delete();
				this.adapter.remove(position);
			}catch (Exception e){
				e.printStackTrace();
			}
		});
		return true;
	}

	public static LowSeeFragment newInstance(String folderName, String commentTitle) {
		LowSeeFragment fragment = new LowSeeFragment();
		Bundle args = new Bundle();
		// Stores both values in the arguments bundle, which onCreateView reads back.
		args.putString(StringLookup.lookup("", ""), folderName);
		args.putString(StringLookup.lookup("", ""), commentTitle);
		fragment.setArguments( args );
		return fragment;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		View rootView = inflater.inflate( R.layout.video_collector_layout, container,false );
		refreshLayout = rootView.findViewById( R.id.swiperefresh );
		refreshLayout.setColorSchemeResources( android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light );
		refreshLayout.setOnRefreshListener( () -> reload() );
		RecyclerView recyclerView = rootView.findViewById( R.id.recyclerView );
		recyclerView.setLayoutManager( new LinearLayoutManager( getContext(), LinearLayoutManager.VERTICAL,false ) );
		folderName = getArguments().getString( StringLookup.lookup( "", "" ) );
		String commentTitle = getArguments().getString( StringLookup.lookup( "", "" ) );
		adapter = new LowVideoAdapter(R.layout.part_layout_video_collector_item,files,commentTitle );
		setEmptyMessage( adapter,commentTitle );
		DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		decoration.setDrawable( getResources().getDrawable( R.drawable.video_divider, null ) );
		recyclerView.addItemDecoration( decoration );
		recyclerView.setAdapter( adapter );
		bindClickListeners();
		// The host's checkRoot runs only when a folder name was supplied and the host is a
		// ScanVideoLowActivity.
		if(folderName != null && getActivity() instanceof ScanVideoLowActivity) {
			((ScanVideoLowActivity)getActivity()).checkRoot();
		}
		return rootView;
	}

	@Override public void onResume() {
		super.onResume();
		loadFiles();
	}

	private void reload() {
		loadFiles();
	}

	public final void loadFiles() {
		refreshLayout.setRefreshing( true );
		// No subscribeOn or observeOn is applied, so the scan and updateFiles run on the calling
		// thread; the stream is composed with RxLifecycleUtils.bindToLifecycle for this fragment.
		Observable.create((emitter)->scanFolder(emitter) ).compose( RxLifecycleUtils.bindToLifecycle( LowSeeFragment.this ) )
				.subscribe((finishedFiles)-> updateFiles((List) finishedFiles),LowSeeFragment::logError );
	}

	public final void addFooter() {
		ViewGroup adLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.facebook_ad_layout,null);
		adapter.addFooterView( adLayout);
		// The footer view is added first and then filled by AdHelper's small banner.
		new AdHelper(getActivity()).showSmallBannerAd(adLayout);
	}

	public final void setEmptyMessage(LowVideoAdapter adapter,String commentTitle) {
		View emptyView = LayoutInflater.from(getActivity()).inflate( R.layout.empty_view, null);
		TextView title = emptyView.findViewById(R.id.title);
		TextView subTitle = emptyView.findViewById(R.id.sub_title);
		subTitle.setVisibility(View.VISIBLE);
		// The title is HTML built around commentTitle; the sub-title is made visible but given
		// empty text with link handling enabled.
		title.setText( Html.fromHtml( StringLookup.lookup( "", "" ) + commentTitle + StringLookup.lookup( "", "" ) ));
		subTitle.setText("");subTitle.setMovementMethod(
		LinkMovementMethod.getInstance());
		adapter.setEmptyView(emptyView);
	}

	/*
	 * Deletes every listed file and empties the list.
	 */
	public void clearFiles(){
		try{
			if ( adapter != null ) {
				List files = adapter.getData();
				// Each file is deleted, then the adapter's data list is cleared; an exception
				// stops the loop and skips the clear.
				for ( Object file : files ) {
					((File) file).delete();
				}
				files.clear();
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e) {e.printStackTrace();}
	}
	public final void bindClickListeners() {
		// Each listener forwards to the matching private handler.
		adapter.setOnItemClickListener((adapter1, view, position) -> onFileClick(adapter1, view, position));
		adapter.setOnItemChildClickListener((adapter1, view, position) -> onFileChildClick(adapter1, view, position));
		adapter.setOnItemLongClickListener((adapter1, view, position) -> onFileLongClick(adapter1, view, position));
	}
}
