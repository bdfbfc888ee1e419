/*
 * Builds a two-column grid of tool entries, with an ad banner as its header and a footer of video
 * tool shortcuts; each tap opens an activity, a URL or a storage import flow. The list holds six
 * fixed keys, plus, when ConfigStore reports expired, JSON strings from config, and it is rebuilt
 * in place when a JsonDataBean event arrives. The storage import goes through a runtime permission
 * request, then all-files access on API 30 and above, then a choice between one file and a whole
 * folder. The chosen file or folder's matching files are handed to the media scanner below API 29,
 * or to MediaFiles on newer systems. onActivityResult routes each returned result by its request
 * code.
 */
package com.cyrovia.md5.app.home.ui.dashboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.ads.AdHelper;
import app.common.ShareHelper;
import app.data.PermissionTipDialogs;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.model.JsonDataBean;
import app.ui.ContentActivity;
import app.ui.DialogActivity2;
import app.ui.VideoActivity;
import app.util.ConfigStore;
import app.util.FileHelper;
import app.common.DensityUtil;
import app.common.ToastUtils;
import app.videoedit.FragmentHostActivity;
import app.videoedit.MediaInfoActivity;
import app.videoedit.OptionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.DiscoverAdapter;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import file.chooser.ChooseResult;
import file.chooser.ChooserOptions;
import file.chooser.FileChooser;
import file.chooser.FileChooserActivity;

import image.ImageEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import strings.StringLookup;

import mvp.Presenter;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import screencast.ScreenActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.cyrovia.md5.app.home.HomeActivity;

import org.greenrobot.eventbus.Subscribe;

public class DashboardFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public DiscoverAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadItems changes what the grid shows once it
     * is notified.
     */
    public List<String> items=new LinkedList<>();
    /**
     * Request codes that onActivityResult uses to tell returning screens apart: folder chooser,
     * single-file chooser and the storage settings screen. The video picker uses the literal 809.
     */
    public static int requestChooseDir=908;
    public static int requestChooseFile=909;


    public int requestManageStorage=233;


    /**
     * Opens the settings screen for this package with requestManageStorage, so onActivityResult
     * can check the grant again when the user comes back.
     */
    private void onStorageSettingsClick(DialogInterface dialog, int which){
        Intent intent=new Intent(StringLookup.decode("", ""));
        Uri uri=Uri.parse(StringLookup.decode("", "")+getContext().getPackageName());
        intent.setData(uri);
        startActivityForResult(intent,requestManageStorage);
    }

    /**
     * Does nothing; the dialog simply closes.
     */
    public static void onStorageCancel(DialogInterface dialog, int which) {
    }

    /**
     * Index 0 opens the single-file chooser. Any other index opens the folder chooser, set to one
     * item, no multi-select and an empty message.
     */
    private void onFileChoice(DialogInterface dialog, int which) {
        if (which == 0) {
            FileHelper.openFileChooserFromFragment(this,requestChooseFile);
        } else {
            ChooserOptions options=new ChooserOptions();
            options.items= Arrays.asList(StringLookup.decode("", ""));
            options.multiSelect=false;
            options.header=StringLookup.decode("", "");
            options.message="";
            Intent intent=FileChooser.createIntent(getActivity(),options);
            startActivityForResult(intent,requestChooseDir);
        }
    }

    /**
     * A denial ends the flow without any message.
     */
    private void onStoragePermissionResult(Boolean granted) {
        if (granted) {
            showChooseDialog();
        }
    }


    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(this::handleItemClick);
    }




    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initView() {
        // A non-null recyclerView means setup already ran. Returning early keeps the decoration,
        // header and footer from being added a second time.
        if(recyclerView!=null){
            return;
        }
        recyclerView=rootView.findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new GridLayoutManager(App.context,2));
        int spacing= DensityUtil.dp2px(App.context,4.0F);
        // The span count of 2 matches the GridLayoutManager. The 4dp spacing, about 12px on a 3x
        // density screen, is also reused as the banner padding.
        GridSpacingItemDecoration itemDecoration=new GridSpacingItemDecoration(2,spacing,true);
        //设置为开启头部
        itemDecoration.setIncludeHeader(true);
        recyclerView.addItemDecoration(itemDecoration);

        // Fills items before the adapter is built around the same list.
        loadItems();

        adapter=new DiscoverAdapter(items);
        recyclerView.setAdapter(adapter);
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.header_ad,null);
        adapter.addHeaderView(headerView);
        AdHelper adHelper=new AdHelper(getActivity());
        adHelper.showSmallBannerWithPadding(headerView, spacing);

        //add footer
        View footerView = getLayoutInflater().inflate(R.layout.footer_video,null);
        // Five footer options: video selection, three FragmentHostActivity tools and a web page in
        // ContentActivity.
        footerView.findViewById(R.id.option_1).setOnClickListener(this::onSelectVideoClick);
        footerView.findViewById(R.id.option_2).setOnClickListener(this::onOptionOneClick);
        footerView.findViewById(R.id.option_3).setOnClickListener(this::onOptionTwoClick);
        footerView.findViewById(R.id.option_4).setOnClickListener(this::onOptionThreeClick);
        footerView.findViewById(R.id.option_5).setOnClickListener(this::onOptionFourClick);

        adapter.addFooterView(footerView);
    }

    /**
     * Used as the filter for dir.list. It adds the absolute path of the named entry when the name
     * matches the looked-up pattern and the first argument's length is positive. Its return value
     * only tells list whether to keep the name, and that array is ignored.
     */
    public static boolean addMatchingFile(ArrayList arrayList, File file, String str) {
        if (file.length() > 0 && str.matches(StringLookup.decode("", ""))) {
            arrayList.add(new File(file, str).getAbsolutePath());
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==requestChooseDir&&resultCode==Activity.RESULT_OK){
            FileChooser.Result result=FileChooser.obtainResult(intent);
            String dirPath=result.path;
            File dir=new File(dirPath);
            if(dir.exists() && dir.isDirectory()){
                ArrayList<String> arrayList=new ArrayList<>();
                // The ArrayList filled by the filter is the real output; the array returned by
                // list is thrown away.
                dir.list((file,s)-> addMatchingFile(arrayList,file,s));
                // Below API 29 the paths go to the media scanner. From API 29 on, each path is
                // saved through MediaFiles. Both branches report how many files were found.
                if(Build.VERSION.SDK_INT<29){
                    MediaScannerConnection.scanFile(App.context, arrayList.toArray(new String[0]), null,null);
                    ToastUtils.showShort(StringLookup.decode("", "")+arrayList.size()+StringLookup.decode("", ""));
                }else{
                    for(String path:arrayList){
                        MediaFiles.saveMediaPath(path,false);
                    }
                    ToastUtils.showShort(StringLookup.decode("", "")+arrayList.size()+StringLookup.decode("", ""));
                }
            }
        }else if(requestCode==requestChooseFile&&resultCode==Activity.RESULT_OK){
            ChooseResult result=FileChooserActivity.obtainResult(intent);
            String filePath=result.selectedPath;
            String fileType=null;
            // The text after the last looked-up separator is treated as the extension and mapped
            // to a MIME type. fileType stays null when the path lacks that separator.
            if(filePath.contains(StringLookup.decode("", ""))){
                String ext=filePath.substring(filePath.lastIndexOf(StringLookup.decode("", ""))+1);
                fileType=MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
            if(Build.VERSION.SDK_INT<29){
                MediaScannerConnection.scanFile(App.context, new String[]{filePath}, new String[]{fileType}, null);
                ToastUtils.showShort(StringLookup.decode("", ""));
            }else{
                MediaFiles.saveMediaFile(new File(filePath),false);
                ToastUtils.showShort(StringLookup.decode("", ""));
            }
        }else if(requestCode==requestManageStorage){
            // resultCode is not checked here; only the current all-files access state decides
            // whether the choice dialog reopens.
            if(Build.VERSION.SDK_INT>=30){
                if(Environment.isExternalStorageManager()){
                    showChooseDialog();
                }
            }

        }else if(809==requestCode&&resultCode==Activity.RESULT_OK){
            String videoPath=MediaSelectActivity.obtainRs(intent);
            Intent intentInfo=new Intent(getActivity(),MediaInfoActivity.class);
            intentInfo.putExtra(StringLookup.decode("", ""),videoPath);
            startActivity(intentInfo);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // HomeActivity.navView and HomeFragment.items are static and shared. Each onStop where the
        // last menu item is not navigation_ad reverses the list again, so two such stops bring
        // back the original order.
        Menu menu=HomeActivity.navView.getMenu();
        MenuItem lastItem=menu.getItem(menu.size()-1);
        if(lastItem.getItemId()!=R.id.navigation_ad){
            Collections.reverse(HomeFragment.items);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAd(JsonDataBean dataBean){
        if(dataBean.json!=null){
            loadItems();
            adapter.notifyDataSetChanged();
        }
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used directly as an index into items.
        String key=items.get(position);
        // Keys starting with the prefix are treated as JSON entries from config. A parse failure,
        // or an activity that cannot be started, is caught below and only printed.
        if(key.startsWith(StringLookup.decode("", ""))){
            try {
                JSONObject json=new JSONObject(key);
                String url=json.optString(StringLookup.decode("", ""),"");
                // A looked-up URL prefix decides the path: a share-style open, a launch of a
                // looked-up package, or an intent with a looked-up action and the URL as data. An
                // empty URL does nothing.
                if(url.startsWith(StringLookup.decode("", ""))){
                    ShareHelper.openUrl(url,getActivity());
                }else if(url.startsWith(StringLookup.decode("", ""))){
                    PackageManager packageManager = App.context.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(StringLookup.decode("", ""));
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity, so the tap is ignored in that case.
                    if (intent != null) {
                        ToastUtils.startActivity(getActivity(),view,intent);
                    }
                }else{
                    if(!TextUtils.isEmpty(url)){
                        Intent intent=new Intent(StringLookup.decode("", ""));
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(key.equals(StringLookup.decode("", ""))){
                Intent intent=new Intent(getActivity(), ContentActivity.class);
                intent.putExtra(StringLookup.decode("", ""),StringLookup.decode("", ""));
                intent.putExtra(StringLookup.decode("", ""),StringLookup.decode("", ""));
                startActivity(intent);
            }else if(key.equals(StringLookup.decode("", ""))){
                ToastUtils.startActivity(getActivity(),view, DialogActivity2.class);
            }else if(key.equals(StringLookup.decode("", ""))){
                ToastUtils.startActivity(getActivity(),view, VideoActivity.class);
            }else if(key.equals(StringLookup.decode("", ""))){
                ToastUtils.startActivity(getActivity(),view, ScreenActivity.class);
            }else if(key.equals(StringLookup.decode("", ""))){
                Intent intent=new Intent(getActivity(), ContentActivity.class);
                intent.putExtra(StringLookup.decode("", ""),StringLookup.decode("", ""));
                intent.putExtra(StringLookup.decode("", ""),StringLookup.decode("", ""));
                startActivity(intent);
            }else if(key.equals(StringLookup.decode("", ""))){
                ToastUtils.startActivity(getActivity(),view, ImageEditActivity.class);
            }else if(key.equals(StringLookup.decode("", ""))){
                // Without the permission, a tip dialog is shown while the system request runs, and
                // the choice dialog opens only on a grant. With the permission already held, the
                // choice dialog opens at once.
                RxPermissions permissionRequester=new RxPermissions(getActivity());
                if(!permissionRequester.isGranted(StringLookup.decode("", ""))){
                    new PermissionTipDialogs().show(getActivity());
                    permissionRequester.request(StringLookup.decode("", "")).subscribe(granted -> onStoragePermissionResult((Boolean) granted));
                }else{
                    showChooseDialog();
                }
            }
        }
    }

    private void onSelectVideoClick(View view){
        MediaSelectActivity.selectVideo(this,809);
    }

    /**
     * The three FragmentHostActivity options differ only in the string resource, which is passed
     * as both title and tool id inside a Serializable or Parcelable OptionItem extra.
     */
    private void onOptionOneClick(View view){
        Intent intent=new Intent(getActivity(), FragmentHostActivity.class);
        OptionItem optionItem=new OptionItem(R.string.video2gif,R.string.video2gif,true,false);
        intent.putExtra(StringLookup.decode("", ""),optionItem);
        startActivity(intent);
    }

    private void onOptionTwoClick(View view){
        Intent intent=new Intent(getActivity(), FragmentHostActivity.class);
        OptionItem optionItem=new OptionItem(R.string.set_volume_title,R.string.set_volume_title,true,false);
        intent.putExtra(StringLookup.decode("", ""),optionItem);
        startActivity(intent);
    }

    private void onOptionThreeClick(View view){
        Intent intent=new Intent(getActivity(), FragmentHostActivity.class);
        OptionItem optionItem=new OptionItem(R.string.mp42avi,R.string.mp42avi,true,false);
        intent.putExtra(StringLookup.decode("", ""),optionItem);
        startActivity(intent);
    }

    private void onOptionFourClick(View view){
        Intent intent=new Intent(getActivity(), ContentActivity.class);
        intent.putExtra(StringLookup.decode("", ""),StringLookup.decode("", ""));
        intent.putExtra(StringLookup.decode("", ""),getString(R.string.web_url));
        startActivity(intent);
    }

    public final void showChooseDialog() {
        DashboardFragment target=this;
        // On API 30 and above, all-files access must be granted before files can be chosen; until
        // then the user is sent to settings.
        if(Build.VERSION.SDK_INT>=30&&!Environment.isExternalStorageManager()){
            new AlertDialog.Builder(getActivity()).setTitle(StringLookup.decode("", "")).setMessage(StringLookup.decode("", "")).setPositiveButton(StringLookup.decode("", ""),this::onStorageSettingsClick).setNegativeButton(android.R.string.cancel,DashboardFragment::onStorageCancel).show();
        }else{
            new AlertDialog.Builder(getActivity()).setItems(new String[]{StringLookup.decode("", ""), StringLookup.decode("", "")}, target::onFileChoice).show();
        }
    }

    public final void loadItems(){
        // Clearing first keeps repeated calls from refreshAd from duplicating entries. The six
        // fixed keys always come first, in this order.
        items.clear();
        Collections.addAll(items,StringLookup.decode("", ""),StringLookup.decode("", ""),StringLookup.decode("", ""),StringLookup.decode("", ""),StringLookup.decode("", ""),StringLookup.decode("", ""));
        // Config entries are added only when ConfigStore reports expired. Each element's JSON text
        // becomes a key that handleItemClick recognises by its prefix.
        if(ConfigStore.isExpired()){
            JSONArray jsonArray=ConfigStore.getJsonArrayConfig();
            if(jsonArray!=null){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject json=jsonArray.optJSONObject(i);
                    items.add(json.toString());
                }
            }
        }
    }
}
