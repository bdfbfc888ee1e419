/*
 * Lists the user's installed apps so they can mark which ones to track; each mark is a
 * SimpleEntity of app label and package, saved through EntityRepository. On entry the screen
 * either goes straight to scanning, when saved entries exist and the launch source equals a fixed
 * value, or it loads the app list. On Android 11 and above it first checks a runtime permission.
 * Loading runs inside an Rx observable that fills apps, removes system apps and then builds the
 * adapter. A text watcher filters the loaded list by label, and initData starts a background copy
 * into the external cache dir when the target file is missing or tiny.
 */
package com.cyrovia.md5.app.vcache;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.ScanVideoActivity;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import d5.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.EntityRepository;
import app.util.SimpleTextWatcher;

import command.CommandUtil;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.MediaInfoUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class AppListActivity extends BaseMvpActivity {

    public RecyclerView recyclerView;
    public AppInfoAdapter adapter;
    /**
     * The full, unfiltered list. loadInstalledApps replaces it, and the search filter always
     * starts from it, while the adapter may hold a filtered copy instead.
     */
    public List apps;
    public String launchSource;
    public EditText searchInput;
    public AppListActivity() {
        apps = new ArrayList();
    }
    /**
     * Flips one package in the adapter's shared saved list: it removes the first entity with that
     * package, or adds a new one with the current label. It then saves the whole list and redraws
     * the row. For example, tapping a saved app removes it, and its arrow turns grey after
     * notifyItemChanged.
     */
    private void onItemToggle(BaseQuickAdapter adapter, View view, int position){
        // Reads the item from the adapter rather than from apps, because position indexes the
        // adapter's current data, which may be a filtered list.
        ApplicationInfo info = (ApplicationInfo) this.adapter.getItem(position);
        String pkg = info.packageName;
        List entities = this.adapter.getSelectedEntities();
        boolean containsPkg = false;
        for (int i= 0; i<entities.size(); i++){
            SimpleEntity entity = (SimpleEntity) entities.get(i);
            if (pkg.equals(entity.getLink())){
                containsPkg = true;
                entities.remove(i);
                break;
            }
        }
        if (!containsPkg){
            String pname =info.loadLabel(getPackageManager()).toString();
            entities.add(new SimpleEntity(pname, pkg));
        }
        // Every toggle writes the complete list, not just the changed entry.
        EntityRepository dao = new EntityRepository();
        dao.saveAll(entities);
        this.adapter.notifyItemChanged(position);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        launchSource = intent.getStringExtra(StringDecoder.decode("", ""));
    }

    /**
     * Builds an argument list from four fixed strings plus the target path, joins it into one
     * command and runs it through MediaInfoUtil. It runs on whatever thread calls it; initData
     * calls it on a new thread.
     */
    public static void copyAssetToCache(File toFile){
        MediaInfoUtil.execute(CommandUtil.join(MediaInfoUtil.buildArgs(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                toFile.getPath())));
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    public void initData() {
        File toFile = new File(getExternalCacheDir(), StringDecoder.decode("", ""));
        // A file shorter than 10 bytes counts as incomplete and is produced again, while a larger
        // existing file skips the work.
        if (!toFile.exists() || toFile.length()<10){
            new Thread(() -> copyAssetToCache(toFile)).start();
        }
    }

    @Override
    public void initListener() {
        searchInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // adapter stays null until init runs after loading, so text typed before then is
                // ignored.
                if (adapter == null) {
                    return;
                }
                String filterText = s.toString();
                // Empty text restores the full list. Otherwise matching is a case-sensitive
                // substring test on the label, reloaded for every app on each change: "Cam"
                // matches "Camera" but not "camera".
                if (TextUtils.isEmpty(filterText)){
                    adapter.setNewData(apps);
                }else{
                    List filtered = new ArrayList();
                    for (Object item : apps){
                        ApplicationInfo app = (ApplicationInfo) item;
                        String pname = app.loadLabel(getPackageManager()).toString();
                        if (pname.contains(filterText)){
                            filtered.add(app);
                        }
                    }
                    adapter.setNewData(filtered);
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context,RecyclerView.VERTICAL, false));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider_line, null));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        searchInput = findViewById(R.id.search_input);
        EntityRepository dao = new EntityRepository();
        List entities = dao.getAll();
        // Goes straight to scanning only when at least one entity is saved and launchSource equals
        // the fixed value. This depends on readIntentExtras having already set launchSource.
        if (entities != null && !entities.isEmpty() && StringDecoder.decode("", "").equals(launchSource)){
            startScan();
        }else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
            RxPermissions requester = new RxPermissions(this);
            if (requester.isGranted(StringDecoder.decode("", ""))){
                loadAppList();
            }else{
                // If the permission is missing, a tip is shown and the permission is requested;
                // onStorageGranted loads the list on grant or closes the screen on denial.
                new PermissionChecker().showPermissionTip(this);
                requester.request(StringDecoder.decode("", "")).subscribe(this::onStorageGranted);
            }
        }else{
            loadAppList();
        }

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startScan();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Picks the scan screen by SDK level. Without the permission it asks through PermissionChecker
     * and RxPermissions and calls itself again only on grant, so a denial leaves the user on this
     * screen.
     */
    public final void startScan(){
        PermissionChecker checker = new PermissionChecker();
        if (checker.hasPermission(this)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                startActivity(ScanVideoActivity.class);
            }else{
                startActivity(ScanVideoLowActivity.class);
            }
        }else{
            new PermissionChecker().requestPermission(this);
            new RxPermissions(this).request(StringDecoder.decode("", "")).subscribe(granted -> {
                if(granted){startScan();}
            });
        }
    }

    public final void filterSystemApps(List apps){
        Iterator it = apps.iterator();
        while (it.hasNext()){
            ApplicationInfo info = (ApplicationInfo) it.next();
            int flag = info.flags;
            // FLAG_SYSTEM is bit value 1, so the masked result equals 1 exactly for system apps.
            // Apps whose label contains a fixed text are also dropped. The iterator's remove lets
            // the list shrink while it is being walked.
            if ((flag & ApplicationInfo.FLAG_SYSTEM) == 1
                    || info.loadLabel(getPackageManager()).toString().contains(StringDecoder.decode("", ""))){
                it.remove();
            }
        }
    }

    private void loadInstalledApps(ObservableEmitter emitter){
        // Replaces apps before any adapter exists. The emitted string only signals completion, and
        // loaded ignores its value.
        apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        filterSystemApps(apps);
        emitter.onNext(StringDecoder.decode("", ""));
        emitter.onComplete();
    }


    private void onStorageGranted(Boolean granted){
        if (granted){
            loadAppList();
        }else {
            finish();
        }
    }

    public final void loadAppList(){
        // The emitter sends one value and completes; onResult then builds the adapter through
        // init.
        Observable.create(this::loadInstalledApps)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this){
                    @Override
                    public void onResult(Object o) {
                        loaded((String) o);
                    }

                    public void loaded(String message){
                        AppListActivity.this.init();
                    }
                });
    }

    /**
     * Creates the adapter from the loaded apps, which also reads the saved entities, and wires the
     * toggle clicks. It is reached only after loading finishes.
     */
    public final void init(){
        adapter = new AppInfoAdapter(apps);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemToggle);
    }
}
