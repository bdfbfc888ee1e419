/*
 * Lets the user add plugins in three ways: command text typed into a field is written as cmd.json
 * in its own directory under the plugin directory; a link is either downloaded through a dialog or
 * handed to the presenter; or a local zip is picked with the file chooser. On API 30+ the zip
 * picker opens only after all-files access is granted. Successful adds set the "refreshPlugin"
 * preference flag. The activity finishes after a local zip install, or when a TitleHolder event
 * arrives over EventBus, which useEventBus enables.
 */
package app.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.common.FileNameUtils;
import app.common.PrefsHelper;

import file.chooser.ChooserConfig;
import file.chooser.FileChooserActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.DownLzFrag;
import com.cyrovia.md5.util.Utils;

import app.model.TitleHolder;

import app.common.ToastUtils;
import app.util.DesCipher;

import java.io.File;
import java.io.PrintWriter;
import java.util.Objects;

import app.WebActivity;
import app.App;

import org.greenrobot.eventbus.ThreadMode;

import app.plugin2.PluginInstallPresenter;
import app.plugin2.PluginUtils;

import org.greenrobot.eventbus.Subscribe;

public class PluginAddFragment extends BaseFragment<PluginInstallPresenter> {


  /**
   * Bundle key that newInstance writes and onCreate reads back into param.
   */
  private static final String ARG_PARAM1 = "param1";
  public String param;
  /**
   * Set in initView and read by the link and paste listeners, so those listeners rely on initView
   * having run first.
   */
  public EditText linkInput;
  /**
   * On API 30+ without all-files access, only a dialog is shown and the picker is not opened;
   * below API 30, or once access is held, the picker opens at /sdcard/.
   */
  private void checkStoragePermission(View host) {
    if (Build.VERSION.SDK_INT >= 30) {
      if (!Environment.isExternalStorageManager()) {
        new AlertDialog.Builder(getActivity()).setTitle("权限申请")
        .setMessage("由于Android 11及以上系统限制，您需要授予管理所有文件的权限。")
        .setPositiveButton("去授权", this::openAllFilesSettings)
        .setNegativeButton(android.R.string.cancel, PluginAddFragment::dismissDialog).show();
      } else {
        String root = "/sdcard/";
        openZipPicker(root);
      }
    } else {
      String root = "/sdcard/";
      openZipPicker(root);
    }
  }
  public static PluginAddFragment newInstance(String param1) {
    PluginAddFragment fragment = new PluginAddFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    fragment.setArguments(args);
    return fragment;
  }
  /**
   * Opens the system page for this app's all-files access, matched by a "package:" URI built from
   * the application package name.
   */
  private void openAllFilesSettings(DialogInterface dialog, int which) {
    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
    intent.setData(Uri.parse("package:" + App.context.getPackageName()));
    startActivityForResult(intent, 635);
  }
  /**
   * The cancel button needs no work because AlertDialog dismisses itself when a button is clicked.
   */
  public static void dismissDialog(DialogInterface dialog, int which) {
  }
  /**
   * The filter regex accepts names ending in .zip in any letter case, such as "a.ZIP". The picked
   * path comes back to onActivityResult under request code 201.
   */
  public final void openZipPicker(String root) {
    ChooserConfig config = new ChooserConfig();
    config.mode = ChooserConfig.Mode.Open;
    config.initialPath = root;
    config.title = "选择插件";
    config.defaultName = "";
    config.filter = ".*\\.(?i:zip)";
    Intent intent = FileChooserActivity.createIntent(getActivity(), config);
    startActivityForResult(intent, 201);
  }
  /**
   * Runs on the main thread for any TitleHolder event and skips finish() if the fragment is no
   * longer attached to an activity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void addRs(TitleHolder msg) {
    ToastUtils.showShort("已添加");
    if (getActivity() != null) {
      getActivity().finish();
    }
  }
  @Override
  public void initData() {
  }
  @Override
  public void initListener() {
    rootView.findViewById(R.id.btnAdd).setOnClickListener(view -> addPluginFromInput(view));
    // Checks run in order: an empty link, then a link not starting with "http" (which still lets
    // "https" through), then the substring check that selects the download dialog; any other link
    // goes to the presenter.
    rootView.findViewById(R.id.btnLink).setOnClickListener(view -> {
      String link = linkInput.getText().toString().trim();
      if (TextUtils.isEmpty(link)) {
        ToastUtils.showShort("请输入链接");
      } else if (!link.startsWith("http")) {
        ToastUtils.showShort("链接格式不对");
      } else if (link.contains("lanzou")) {
        File file = PluginUtils.getPluginDir();
        // The download target is named by the MD5 of the link, so the same link always maps to the
        // same file in the plugin directory.
        DownLzFrag.newInstance(link, new File(file, FileNameUtils.md5(link)).getPath()).show(getChildFragmentManager(), "plug");
        // The flag is set when the dialog opens, before the download has finished.
        PrefsHelper.put("refreshPlugin", true);
      } else {
        presenter.installPlugin(link);
      }
    });
    rootView.findViewById(R.id.actionPaste).setOnClickListener(view -> {
      Utils.pasteHttp(linkInput);
    });
    rootView.findViewById(R.id.actionFileSelect).setOnClickListener(view -> {
      checkStoragePermission(view);
    });
  }
  @Override
  public int getLayoutId() {
    return R.layout.fragment_plugin_add;
  }
  @Override
  public void initView() {
    linkInput = rootView.findViewById(R.id.editText);
    setHasOptionsMenu(true);
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the chooser's request code 201 with RESULT_OK is acted on; a cancelled pick or any
    // other request code falls through.
    if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
      String path = FileChooserActivity.obtainResult(data).selectedPath;
      // A zip without the command file is rejected with a message and nothing is installed.
      if (PluginUtils.hasCommandFile(path)) {
        presenter.installLocalPlugin(path);
        ToastUtils.showShort("已添加");
        PrefsHelper.put("refreshPlugin", true);
        // Throws NullPointerException if the fragment has already been detached from its activity.
        Objects.requireNonNull(getActivity()).finish();
      } else {
        ToastUtils.showShort("非有效插件");
      }
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      param = getArguments().getString(ARG_PARAM1);
    }
  }
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_details, menu);
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent = new Intent(getActivity(), WebActivity.class);
    intent.putExtra("title", "使用说明");
    intent.putExtra("url", "https://docs.example/plugin-guide");
    startActivity(intent);
    return super.onOptionsItemSelected(item);
  }
  @Override
  public boolean useEventBus() {
    return true;
  }
  @Override
  public PluginInstallPresenter createPresenter() {
    return new PluginInstallPresenter();
  }

  /**
   * Text without a space is treated as possibly encrypted and the decrypted form replaces it only
   * if it differs. The directory is named by the MD5 of the final text, so adding the same command
   * twice is reported as already existing.
   */
  private void addPluginFromInput(View host) {
    String cmd = ((TextInputEditText) rootView.findViewById(R.id.editText2)).getText()
        .toString();
    if (!cmd.contains(" ")) {
      String cmd1 = new DesCipher().decrypt(cmd);
      if (!cmd1.equals(cmd)) {
        cmd = cmd1;
      }
    }
    File file = PluginUtils.getPluginDir();
    file = new File(file, FileNameUtils.md5(cmd));
    if (file.exists()) {
      ToastUtils.showShort("插件已存在");
    } else {
      file.mkdirs();
      try {
        PrintWriter printWriter = new PrintWriter(new File(file, "cmd.json"));
        printWriter.print(cmd);
        printWriter.close();
        ToastUtils.showShort("已添加");
        PrefsHelper.put("refreshPlugin", true);
      } catch (Exception e) {
        // The failure message appends the exception's message to the fixed prefix.
        showMsg("-1", "添加失败。" + e.getMessage());
      }
    }
  }
}
