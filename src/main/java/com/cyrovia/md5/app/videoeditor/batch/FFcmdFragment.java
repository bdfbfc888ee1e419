/*
 * Lets the user type, paste or pick a command line, fill one media slot for each input the command
 * needs, and run it through a ConvertPresenter, either once or as a batch over many chosen files.
 * Text changes go through getInputText, which turns an encrypted preset back into a command.
 * refreshList then asks CommandHelper for the input types, and setupAdapter builds one clickable
 * slot per type. Tapping a slot records selectedPos and opens MediaSelectActivity with the type as
 * the request code; onActivityResult writes the chosen path into that slot, or into selectedPaths
 * when multi mode picks many files for slot 0. onRunClick gathers the slot paths into inputList
 * and calls startBatch or startConvert, and the presenter reports back through the ConvertView
 * callbacks.
 */
package com.cyrovia.md5.app.videoeditor.batch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import app.cmd.CmdListActivity;
import app.command.HistoryFragment;
import app.command.CommandTask;
import app.model3.TitleHolder;
import app.plugin2.PluginUtils;
import app.cmd.CmdInfo;
import com.cyrovia.md5.model.dao.entity.AddCmdEntity;
import com.cyrovia.md5.util.Utils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import d5.PermissionChecker;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.util.AppConfig;
import app.util.DesCipher;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import app.convert.ConvertPresenter;
import app.convert.ConvertView;
import app.convert.CommandHelper;

import app.common.FileNameUtils;
import app.common.PrefsHelper;

public class FFcmdFragment extends BaseFragment<ConvertPresenter> implements ConvertView {

    public RecyclerView recyclerView;
    public EditText cmdEdit;
    public Button runButton;
    public CheckBox multiCheckBox;
    public TextView tipView;
    public BaseQuickAdapter adapter;//命令列表的adapter
    public int selectedPos = -1;//选择媒体时，当前正在操作的cmd对应的position,用户选择媒体后，需要将adapter中的该item更新

    /**
     * Cleared and refilled from the slots in onRunClick only when the command has input files; it
     * is passed to both the single run and the batch run.
     */
    public ArrayList<String> inputList = new ArrayList<>();//输入文件列表
    /**
     * When non-empty, onRunClick starts a batch over these paths instead of a single task; each
     * multi selection for slot 0 replaces it, and unchecking multi mode empties it.
     */
    public LinkedList<String> selectedPaths = new LinkedList<>();//批量选择的路径列表

    /**
     * Set only by the checkbox; together with selectedPos 0 it switches slot 0 to multi selection
     * and changes that slot's title text.
     */
    public boolean multiMode = false;//批量模式

    public static FFcmdFragment newInstance() {
        Bundle args = new Bundle();
        FFcmdFragment fragment = new FFcmdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cmd;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }

    /**
     * mPresenter.runAll is called here on load and again in showComplete after each finished job.
     */
    @Override
    public void initData() {
        new CommandHelper().setupFontLibrary();
        mPresenter.runAll();
    }

    @Override
    public void initListener() {

        multiCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onMultiCheckChanged(buttonView, isChecked);
        });

        runButton.setOnClickListener(view -> onRunClick(view));

        mRootView.findViewById(R.id.list).setOnClickListener(view -> openCmdList(view));

        mRootView.findViewById(R.id.history).setOnClickListener(view -> showHistory(view));

        //长按复制命令
        runButton.setOnLongClickListener(v -> onRunLongClick(v));

        //粘贴剪切板的内容到输入框
        mRootView.findViewById(R.id.pasteBtn).setOnClickListener(v -> {
            Utils.paste(cmdEdit);
        });

        mRootView.findViewById(R.id.clearBtn).setOnClickListener(v -> {
            cmdEdit.setText(StringDecoder.decode("", ""));
        });

        cmdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // A text that starts with either decoded prefix and holds a decoded separator or a
                // line break is flattened to one line, with the separator and the breaks becoming
                // spaces. setText fires this watcher again with the flattened text, and this call
                // then goes on with the updated field, since getInputText reads cmdEdit.
                String source = editable.toString().trim();
                if ((source.startsWith(StringDecoder.decode("", "")) || source.startsWith(StringDecoder.decode("", "")))
                        && (source.contains(StringDecoder.decode("", "")) || source.contains("\n"))) {
                    getEditText(FFcmdFragment.this).setText(source.replace(StringDecoder.decode("", ""), " ").replace("\n", " "));
                }
                // str is the effective command: a text without spaces that decrypts to something
                // different is replaced by its decryption. A text starting with the decoded
                // template marker asks to be saved as a template; otherwise any text with a space
                // rebuilds the input slots, and a spaceless text that is not a template changes
                // nothing.
                String str = getInputText();
                //保存命令模板
                if (str.startsWith(StringDecoder.decode("", ""))) {
                    new AlertDialog.Builder(getBaseActivity())
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(StringDecoder.decode("", ""))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> saveCmd(str, dialog, which))
                            .show();
                } else if (str.contains(" ")) {
                    refreshCmdOf(FFcmdFragment.this);
                }
            }

            // Saves the command in a folder under the plugin directory, named by FileNameUtils.md5
            // of the text; if the folder already exists, the command counts as saved before and
            // the field is only cleared. The host activity must be a BatchEditActivity, because it
            // is cast to one to show the plugin page. In both branches the field is cleared
            // afterwards, which fires the watcher again.
            private void saveCmd(String source, DialogInterface dialog, int which) {
                File cmdDir = new File(PluginUtils.getPluginDir(), FileNameUtils.md5(source));
                if (cmdDir.exists()) {
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                    getEditText(FFcmdFragment.this).setText("");
                } else {
                    cmdDir.mkdirs();
                    try {
                        PrintWriter pw = new PrintWriter(new File(cmdDir, StringDecoder.decode("", "")));
                        pw.print(source);
                        pw.close();
                        ((BatchEditActivity) getActivity()).showPlugPage();
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                    } catch (Exception e) {
                        showMsg(StringDecoder.decode("", ""), StringDecoder.decode("", "") + e.getMessage());
                    }
                    getEditText(FFcmdFragment.this).setText("");
                }
            }
        });
    }

    /**
     * Static accessors that let the anonymous text watcher reach this fragment's field and methods
     * through FFcmdFragment.this.
     */
    public static EditText getEditText(FFcmdFragment fragment) {
        return fragment.cmdEdit;
    }

    public static String getInputTextOf(FFcmdFragment fragment) {
        return fragment.getInputText();
    }

    public static void refreshCmdOf(FFcmdFragment fragment) {
        fragment.refreshList();
    }

    /**
     * Unchecking drops any batch selection, so the next run is a single task again. The first
     * slot's title has one decoded marker swapped for another, in opposite directions for the two
     * modes, and item 0 is redrawn; setupAdapter makes the same swap when it rebuilds in multi
     * mode, so the title stays in step.
     */
    private void onMultiCheckChanged(CompoundButton buttonView, boolean isChecked) {
        multiMode = isChecked;
        if (!isChecked) {
            selectedPaths.clear();
        }
        if (adapter != null) {
            List<AddCmdEntity> datas = adapter.getData();
            if (!datas.isEmpty()) {
                String title = datas.get(0).getTitle();
                if (multiMode) {
                    datas.get(0).setTitle(title.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                } else {
                    datas.get(0).setTitle(title.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                }
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * A command starting with the decoded marker is not run here. It is sent as an implicit intent
     * whose action and category are the package name plus decoded suffixes, with the command as an
     * extra. An unsupported command stops the method without any message.
     */
    private void onRunClick(View v) {
        String cmd = getInputText();
        if (cmd.startsWith(StringDecoder.decode("", ""))) {
            startActivity(
                    new Intent(getActivity().getPackageName() + StringDecoder.decode("", ""))
                            .addCategory(getActivity().getPackageName() + StringDecoder.decode("", ""))
                            .putExtra(StringDecoder.decode("", ""), cmd)
            );
            return;
        }
        //检查命令是否合法
        if (!new CommandHelper().isSupportedCommand(cmd)) {
            return;
        }
        //检查读写权限
        if (!new PermissionChecker().hasPermission(getActivity())) {
            // Missing read-write permission is requested through both PermissionChecker and
            // RxPermissions, but the method does not wait for the answer and goes on to start the
            // run in the same call.
            new PermissionChecker().requestPermission(getActivity());
            new RxPermissions(getBaseActivity()).request(StringDecoder.decode("", "")).subscribe();
        }
        //拼接cmd和inputList命令
        if (new CommandHelper().hasInputFile(cmd)) {
            // Every slot must have a path before anything runs; otherwise a toast is shown and
            // nothing starts. The paths are then added in slot order, so a video slot followed by
            // an image slot gives inputList [videoPath, imagePath].
            inputList.clear();
            if (adapter.getData().stream().anyMatch(item -> isPathMissing((AddCmdEntity) item))) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            for (int i = 0; i < adapter.getData().size(); i++) {
                AddCmdEntity item = (AddCmdEntity) adapter.getItem(i);
                inputList.add(item.getPath());
            }
        }

        // A non-empty multi selection takes precedence: startBatch gets every selected path plus
        // the command and inputList. Otherwise a single CommandTask carries the command and
        // inputList.
        if (!selectedPaths.isEmpty())
            mPresenter.startBatch(selectedPaths, cmd, inputList);
        else {
            CommandTask entity = new CommandTask(cmd);
            entity.setInputList(inputList);
            submitCmd(entity);
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it; the copied text is the
     * encrypted form made by copyCmd.
     */
    private boolean onRunLongClick(View v) {
        copyCmd();
        return true;
    }

    @Override
    public void initView() {
        // setHasOptionsMenu runs before the guard, so the menu is enabled on every call, while the
        // view lookups happen only while cmdEdit is still null.
        setHasOptionsMenu(true);
        if (cmdEdit != null) {
            return;
        }
        cmdEdit = mRootView.findViewById(R.id.cmd);
        multiCheckBox = mRootView.findViewById(R.id.isBatch);
        tipView = mRootView.findViewById(R.id.tip);
        runButton = mRootView.findViewById(R.id.startButton);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        // Input slots are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(App.context, 2));
    }


    /**
     * Builds one slot for each known type code, titled with its 1-based position in list plus a
     * decoded label for that type. Unknown codes get no slot but still use up a number: [4, 9, 2]
     * gives two slots numbered 1 and 3, and adapter positions then no longer match indexes in
     * list. Each call replaces the adapter, so paths picked earlier are dropped.
     */
    public final void setupAdapter(List<Integer> list) {
        List<AddCmdEntity> datas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int type = list.get(i);
            if (type == 4) {
                datas.add(new AddCmdEntity(i + 1 + StringDecoder.decode("", ""), type));
            } else if (type == 3) {
                datas.add(new AddCmdEntity(i + 1 + StringDecoder.decode("", ""), type));
            } else if (type == 2) {
                datas.add(new AddCmdEntity(i + 1 + StringDecoder.decode("", ""), type));
            } else if (type == 6) {
                datas.add(new AddCmdEntity(i + 1 + StringDecoder.decode("", ""), type));
            } else if (type == 42) {
                datas.add(new AddCmdEntity(i + 1 + StringDecoder.decode("", ""), type));
            }else if (type == 43) {
                datas.add(new AddCmdEntity(i + 1 + StringDecoder.decode("", ""), type));
            }
        }
        if (multiMode && !datas.isEmpty()) {
            String title = datas.get(0).getTitle();
            datas.get(0).setTitle(title.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        }
        (adapter = new BaseQuickAdapter<AddCmdEntity, BaseViewHolder>(R.layout.cmd_add_item, datas) {

            @Override
            public void convert(BaseViewHolder helper, AddCmdEntity item) {
                // Only the title view is clickable, and its clicks go to pickMedia with the item
                // position.
                helper.addOnClickListener(R.id.title);

                helper.setText(R.id.title, item.getTitle());
            }
        }).setOnItemChildClickListener(this::pickMedia);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Used by onRunClick to block a run while any slot has no picked path.
     */
    public static boolean isPathMissing(AddCmdEntity item) {
        return item.getPath() == null;
    }

    /**
     * selectedPos tells onActivityResult which slot to fill, and the type code doubles as the
     * request code. Only video (4) and image (2) slots allow picking up to 9999 files when slot 0
     * is used in multi mode; the other types show a toast in that case and still open a single
     * selection.
     */
    private void pickMedia(BaseQuickAdapter adapter, View view, int position) {
        selectedPos = position;
        AddCmdEntity data = (AddCmdEntity) this.adapter.getItem(position);
        int type = data.getInputType();

        if (type == 4) {
            //多文件模式，选择视频时，限制加载的数量
            if (multiMode && position == 0) {
                //选取多个视频
                MediaSelectActivity.selectMultiVideo(this, 4, 9999);
            } else {
                MediaSelectActivity.selectVideo(this, 4);
            }
        } else if (type == 3) {
            //音频不支持批量
            if (multiMode && position == 0)
                ToastUtils.showRes(R.string.toast_multi_not_support_audio);
            MediaSelectActivity.selectAudio(this, 3);
        } else if (type == 2) {
            //多文件模式，选择图片时，限制加载的数量
            if (multiMode && position == 0) {
                //选取多个
                MediaSelectActivity.selectMultiImg(this, 2, 9999);
            } else
                MediaSelectActivity.selectImg(this, 2);
        } else if (type == 6) {
            //GIF不支持批量
            if (multiMode && position == 0)
                ToastUtils.showRes(R.string.toast_multi_not_support_audio);
            MediaSelectActivity.selectGif(this, 6);
        } else if (type == 42) {
            //不支持批量
            if (multiMode && position == 0)
                ToastUtils.showRes(R.string.toast_multi_not_support_audio);
            MediaSelectActivity.selectAll(this, 42);
        } else if (type == 43) {
            //音频不支持批量
            if (multiMode && position == 0)
                ToastUtils.showRes(R.string.toast_multi_not_support_audio);
            MediaSelectActivity.selectVideoOrAudio(this, 43);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_about, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens WebviewActivity with the usage title and AppConfig.USAGE_URL as extras.
        if (id == R.id.action_about_usage) {
            Intent intent = new Intent(getBaseActivity(), WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.action_about_usage));
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.USAGE_URL);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showResultCode(int page) {
        startActivity(MyMediaActivity.class);
    }

    public final void showHistory(View v) {
        new HistoryFragment().show(getChildFragmentManager(), StringDecoder.decode("", ""));
    }

    public final void openCmdList(View v) {
        // Request code 205 is matched in onActivityResult to read the chosen CmdInfo.
        openActivityForResult(CmdListActivity.class, 205);
    }


    /**
     * Runs on the main thread for TitleHolder events, and is also called directly with the command
     * picked from the list. setText already fires the text watcher; refreshList then rebuilds the
     * slots even for a command the watcher would not refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCmd(TitleHolder event) {
        cmdEdit.setText(event.getTitle());
        refreshList();
    }

    public final void submitCmd(CommandTask entity) {
        mPresenter.startConvert(entity);
    }

    /**
     * ConvertView callbacks for the presenter; onDestroy also clears the flag, so it does not
     * outlast the fragment.
     */
    @Override
    public void keepScreenOn() {
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void cancelScreenOn() {
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void showComplete() {
        // runAll is repeated after a finished job, before the output list opens.
        mPresenter.runAll();
        startActivity(MyMediaActivity.class);
    }

    @Override
    public void showFileList(List list) {

    }

    @Override
    public void showError(Throwable throwable) {
        // Appending an empty string turns a null message into the text null, so both the dialog
        // and the copy button get a string.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(throwable.getMessage() + "")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(StringDecoder.decode("", ""), (dialog, which) -> copyErrorText(throwable, dialog, which))
                .show();
    }

    public static void copyErrorText(Throwable throwable, DialogInterface dialog, int which) {
        Utils.copyText(throwable.getMessage() + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 205 returns a CmdInfo from the command list and loads its command through setCmd.
        // The media request codes match the type codes that pickMedia used.
        if (requestCode == 205) {
            if (resultCode == Activity.RESULT_OK) {
                CmdInfo cmdListEntity = (CmdInfo) data.getSerializableExtra(StringDecoder.decode("", ""));
                String cmd = cmdListEntity.getCmd();
                setCmd(new TitleHolder(cmd));
            }
        } else if (requestCode == 4 || requestCode == 2
                || requestCode == 42 || requestCode == 3
                || requestCode == 6 || requestCode == 43) {
            if (resultCode == Activity.RESULT_CANCELED) {//结果取消
                ToastUtils.showShort(getString(R.string.toast_canceled));
            } else {
                //选择图片或视频后的回调
                if (selectedPos == 0 && multiMode) {
                    // Applies only to slot 0 in multi mode. An empty or null list changes nothing;
                    // otherwise selectedPaths is replaced and slot 0 gets the first path, so the
                    // missing-path check in onRunClick passes. For example, picking 5 videos
                    // stores all 5 and the toast shows 5.
                    List<String> resultList = MediaSelectActivity.obtainList(data);
                    //多个时，需要做容错处理，是否增加，是否提示用户
                    if (resultList == null || resultList.isEmpty()) return;
                    selectedPaths.clear();
                    selectedPaths.addAll(resultList);
                    ((AddCmdEntity) adapter.getItem(0)).setPath(resultList.get(0));
                    ToastUtils.showShort(String.format(getString(R.string.toast_multi_selected), selectedPaths.size()));
                } else {
                    // A single pick fills the slot at selectedPos; an empty result keeps the
                    // slot's previous path.
                    String result = MediaSelectActivity.obtainRs(data);
                    if (!TextUtils.isEmpty(result)) {
                        ((AddCmdEntity) adapter.getItem(selectedPos)).setPath(result);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Copies the DesCipher-encrypted form of the effective command rather than the plain text; an
     * empty field copies nothing.
     */
    public final void copyCmd() {
        String cmd = getInputText();
        if (TextUtils.isEmpty(cmd)) return;
        cmd = new DesCipher().encrypt(cmd);
        Utils.copyText(cmd);
    }

    /**
     * 获取最终的输入命令，如果输入的是命令摸板，那么会直接转换，然会转换之后的命令
     */
    public final String getInputText() {
        // Only text without a space is tried as a preset. The decoded preference flag is reset to
        // false on every call and set to true only when decryption changes the text, so it
        // describes the last text read; a command with spaces, for example, always leaves it
        // false.
        String cmd = cmdEdit.getText().toString().trim();
        PrefsHelper.put(StringDecoder.decode("", ""), false);
        if (!cmd.contains(" ")) {
            String cmdGroup = new DesCipher().decrypt(cmd);
            if (!cmdGroup.equals(cmd)) {//转换结果不同，说明输入的是预设命令
                PrefsHelper.put(StringDecoder.decode("", ""), true);
                cmd = cmdGroup;
            }
        }
        return cmd;
    }

    /**
     * A command without input files only makes the run button visible and leaves the existing
     * slots in place.
     */
    public final void refreshList() {
        String cmd = getInputText();
        if (new CommandHelper().hasInputFile(cmd)) {
            setupAdapter(new CommandHelper().getInputIds(cmd));
        } else {
            runButton.setVisibility(View.VISIBLE);
        }
    }
}
