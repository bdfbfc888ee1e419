/*
 * Screen for adding a plugin in one of three ways: writing a typed command into a new plugin
 * directory, fetching one from a URL, or picking a local folder with a file chooser. Plugin
 * directories sit under PluginUtils.getPluginDir and are named by the MD5 of the command or URL.
 * URL and local installs go through PluginInstallPresenter. A TitleHolder event on the event bus
 * closes the host activity. Several paths also store a true boolean preference once they start or
 * succeed.
 */
package com.cyrovia.md5.app.videoeditor.batch.plugin;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import file.chooser.FileChooserActivity;
import file.chooser.ChooserConfig;
import com.google.android.material.textfield.TextInputEditText;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.fragment.DownLzFrag;
import com.cyrovia.md5.util.Utils;

import org.greenrobot.eventbus.Subscribe;

import app.model.TitleHolder;

import java.io.File;
import java.io.PrintWriter;
import java.util.Objects;

import app.common.ToastUtils;
import app.util.DesCipher;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import app.common.FileNameUtils;
import app.common.PrefsHelper;

import app.plugin2.PluginInstallPresenter;
import app.plugin2.PluginUtils;

public class AddPluginFragment extends BaseFragment<PluginInstallPresenter>
{

    /**
     * Argument key used by newInstance to store the path and by onCreate to read it back.
     */
    public static final String ARG_PATH = StringDecoder.decode("", "");
    public String path;
    public EditText inputEdit;

    @Override
    public boolean useEventBus() {
        // addRs is a @Subscribe handler, so this fragment takes part in event bus delivery.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_plugin;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // 创建插件目录
        mRootView.findViewById(R.id.btn_create).setOnClickListener(this::createPluginDir);

        // 下载插件
        mRootView.findViewById(R.id.btn_download).setOnClickListener((View view) -> {
            // Input is trimmed, then must be non-empty and start with a fixed prefix. Each failed
            // check shows a toast and stops.
            String path1 = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(path1)) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }

            if (!path1.startsWith(StringDecoder.decode("", ""))) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }

            // URLs containing a given substring are downloaded by DownLzFrag into a plugin
            // directory named by the MD5 of the URL, so the same URL always targets the same path.
            // Other URLs go to the presenter's installPlugin.
            if (path1.contains(StringDecoder.decode("", ""))) {
                File pluginDir = PluginUtils.getPluginDir();
                DownLzFrag dialog = DownLzFrag.newInstance(path1, new File(pluginDir, FileNameUtils.md5(path1)).getPath());
                dialog.show(getChildFragmentManager(), StringDecoder.decode("", ""));
                // The flag is set as soon as the dialog is shown, not when the download finishes.
                PrefsHelper.put(StringDecoder.decode("", ""), true);
            } else {
                mPresenter.installPlugin(path1);
            }
        });

        // 从剪贴板粘贴
        mRootView.findViewById(R.id.btn_paste).setOnClickListener(this::pasteUrl);

        mRootView.findViewById(R.id.btn_selectFile).setOnClickListener((View v) -> {
            // On Android 11 and later, all-files access is checked first. Without it, a dialog
            // offers the settings screen and the chooser is not opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(StringDecoder.decode("", ""))
                            .setMessage(StringDecoder.decode("", ""))
                            .setPositiveButton(StringDecoder.decode("", ""), this::openStorageSettings)
                            .setNegativeButton(android.R.string.cancel, AddPluginFragment::onDialogCancel).show();
                } else {
                    openFileChooser(StringDecoder.decode("", ""));
                }
            } else {
                openFileChooser(StringDecoder.decode("", ""));
            }
        });
    }

    private void openStorageSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.setData(Uri.parse(StringDecoder.decode("", "") + App.context.getPackageName()));
        // onActivityResult acts only on request code 201, so returning from settings does not open
        // the chooser by itself.
        startActivityForResult(intent, 635);
    }


    /**
     * Cancel only dismisses the dialog.
     */
    public static void onDialogCancel(DialogInterface dialog, int which) {
    }

    private void pasteUrl(View v) {
        Utils.pasteHttp(inputEdit);
    }

    private void createPluginDir(View v) {
        String cmd = ((TextInputEditText) mRootView.findViewById(R.id.et)).getText().toString();
        // Text with no space is passed through DesCipher.decrypt and the output is used. Text
        // containing a space is kept as typed.
        if (!cmd.contains(" ")) {
            String cmdNew = new DesCipher().decrypt(cmd);
            if (!cmdNew.equals(cmd)) {
                cmd = cmdNew;
            }
        }

        File dir = PluginUtils.getPluginDir();
        // The directory name is the MD5 of the final command, so an identical command maps to an
        // existing directory and is refused with a toast.
        File pluginDir = new File(dir, FileNameUtils.md5(cmd));
        if (pluginDir.exists()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            pluginDir.mkdirs();
            try {
                // 新建文本文件
                PrintWriter printWriter = new PrintWriter(new File(pluginDir, StringDecoder.decode("", "")));
                printWriter.print(cmd);
                printWriter.close();

                ToastUtils.showShort(StringDecoder.decode("", ""));

                PrefsHelper.put(StringDecoder.decode("", ""), true);
            } catch (Exception e) {
                showMsg(StringDecoder.decode("", ""), StringDecoder.decode("", "") + e.getMessage());
            }
        }
    }

    @Override
    public void initView() {
        inputEdit = mRootView.findViewById(R.id.et_url);
        // Needed so that onCreateOptionsMenu is called and the menu is inflated.
        setHasOptionsMenu(true);
    }

    public static AddPluginFragment newInstance(String path) {
        AddPluginFragment fragment = new AddPluginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PluginInstallPresenter createPresenter() {
        return new PluginInstallPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRs(TitleHolder event) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen folder is installed only if PluginUtils.hasCommandFile accepts it.
                // The host activity is then finished, and requireNonNull throws if the fragment
                // has no activity.
                String path = FileChooserActivity.obtainResult(data).selectedPath;
                if (PluginUtils.hasCommandFile(path)) {
                    mPresenter.installLocalPlugin(path);
                    ToastUtils.showShort(StringDecoder.decode("", ""));

                    PrefsHelper.put(StringDecoder.decode("", ""), true);
                    Objects.requireNonNull(getActivity()).finish();
                } else {
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path = getArguments().getString(ARG_PATH);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_plugin, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item opens WebviewActivity with two fixed extras, since the item itself is
        // not checked.
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures the chooser in Open mode, starting at startPath with an empty default name. Its
     * result arrives in onActivityResult under request code 201.
     */
    public final void openFileChooser(String startPath) {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        config.initialPath = startPath;
        config.title = StringDecoder.decode("", "");
        config.defaultName = "";
        config.filter = StringDecoder.decode("", "");

        Intent intent = FileChooserActivity.createIntent(getActivity(), config);
        startActivityForResult(intent, 201);
    }
}
