/*
 * Screen where the user types or pastes an ffmpeg-style command, supplies its input files, and
 * runs it through ConvertPresenter. Each edit of cmdEdit goes through the text watcher, then
 * readCmdText, which may decrypt the text, then updateButtons, which parses the input slots with
 * CommandHelper. updateButtons shows the pick button (primaryButton) until every slot has a file
 * in inputFiles, and the run button (secondaryButton) after that. A run builds one CommandTask
 * from inputFiles, or hands selectedPaths to startBatch when the batch menu filled it. Picked
 * files return through onActivityResult, keyed by request code, and history choices arrive through
 * setCmd.
 */
package app.command;

import com.cyrovia.md5.R;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.WebActivity;
import app.cmd.CmdInfo;
import app.cmd.CmdListActivity;
import app.common.FileNameUtils;
import app.common.PrefsHelper;
import app.convert.CommandHelper;
import app.convert.ConvertPresenter;
import app.convert.ConvertView;
import app.data.PermissionTipDialogs;
import org.greenrobot.eventbus.Subscribe;
import app.media6.MediaSelectActivity;
import app.model3.TitleHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.plugin2.PluginUtils;
import com.cyrovia.httpreq.ResultActivity;
import app.util.AppConfig;
import app.util.DesCipher;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.util.Utils;

import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommandFragment extends BaseFragment<ConvertPresenter> implements ConvertView {
    /**
     * Bound to btn_ffmpeg_pick. Clicking it picks the file for the next unfilled input slot, and
     * updateButtons shows it only while slots remain empty.
     */
    public Button primaryButton;
    /**
     * Bound to btn_run. Clicking it starts the conversion, and updateButtons shows it once every
     * input slot has a file or the command has no inputs.
     */
    public Button secondaryButton;
    
    public TextView statusView;
    public EditText cmdEdit;
    
    
    /**
     * Request codes for the batch multi-select from the options menu. They differ from 205 and
     * from the single-pick codes 2, 3, 4, 42 and 43, which is how onActivityResult tells the three
     * kinds of result apart.
     */
    public int videoRequestCode = 2001;
    public int imageRequestCode=2002;
    public SimpleTextWatcher textWatcher;

    /**
     * Chosen paths in the order of the command's input slots; entry n fills the n-th relative -i
     * argument when CommandTask builds the arguments.
     */
    public ArrayList inputFiles = new ArrayList<>();
    /**
     * Input type ids last parsed from the command; updateButtons compares them with a fresh parse
     * to notice that the command's inputs changed.
     */
    public ArrayList parsedInputs = new ArrayList<>();

    /**
     * Paths from the batch picker. When not empty, a run goes through startBatch instead of a
     * single CommandTask; it is replaced with a new list whenever inputs reset.
     */
    public LinkedList selectedPaths = new LinkedList();

    public static CommandFragment newInstance() {
        Bundle args = new Bundle();
        CommandFragment fragment = new CommandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unsupported commands are ignored without a message. The storage permission request is only
     * fired here; the run below continues without waiting for its answer.
     */
    private void onRunClick(View view) { 
        String cmd = readCmdText();
        CommandHelper commandHelper = new CommandHelper();
        if (!commandHelper.isSupportedCommand(cmd))
            return;
        PermissionTipDialogs dialogs = new PermissionTipDialogs();
        if (!dialogs.hasStoragePermission(getActivity())) {
            new PermissionTipDialogs().showTipFour(getActivity());
            new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe();
        }
        // inputFiles is passed along with the batch list; onActivityResult has already written the
        // first batch path into its input slot.
        if (!selectedPaths.isEmpty()) {
            presenter.startBatch(selectedPaths, cmd, inputFiles);
        } else {
            CommandTask executableCmd = new CommandTask(cmd);
            executableCmd.setInputList(inputFiles);

            runTask(executableCmd);
        }
    }

    /**
     * Both buttons copy the command on long press, in the encrypted form produced by copyCmd.
     */
    private boolean onPrimaryLongClick(View view) {
        copyCmd();
        return true;
    }

    private boolean onSecondaryLongClick(View view) {
        copyCmd();
        return true;
    }


    private void onPasteClick(View view) {
        Utils.paste(cmdEdit);
    }

    /**
     * The sample uses the inputfile and outputfile placeholders, which CommandTask.getActionCmd
     * replaces with the chosen input path and the generated output path.
     */
    private void onSampleClick(View view) {
        String content = "-i inputfile -vf reverse -c:v libx264 outputfile";
        cmdEdit.setText(content);
    }

    public static void onEmptyClick(View view) {
        
    }
    @Override
    public ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }

    public final void onHistoryClick(View view) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.show(getChildFragmentManager(), "historyCmd");
    }
    /**
     * Copies the DesCipher-encrypted command to the clipboard; an empty command copies nothing.
     * readCmdText tries decryption on any text without a space, which is how such a copy is read
     * back.
     */
    public final void copyCmd() {
        String cmd = readCmdText();
        if (!TextUtils.isEmpty(cmd)) {
            DesCipher cipher = new DesCipher();

            cmd = cipher.encrypt(cmd);
            Utils.copyText(cmd);
        }
    }

    /**
     * Returns the trimmed command, decrypted when it has no space and decryption changes it. The
     * isHistoryEncryptCmd preference is reset to false on every call and set to true only when
     * decryption was used, so it reflects the latest read.
     */
    public final String readCmdText() {
        String cmd = cmdEdit.getText().toString().trim();
        PrefsHelper.put("isHistoryEncryptCmd", Boolean.FALSE);
        if (!cmd.contains(" ")) {// 我们处理的command 都是包含空格
            DesCipher cipher = new DesCipher();
            String result = cipher.decrypt(cmd);

            // A result equal to the input is treated as plain text, and the flag stays false.
            if (!result.equals(cmd)) {
                cmd = result;
                PrefsHelper.put("isHistoryEncryptCmd", Boolean.TRUE);
            }
        }
        return cmd;
    }

    public final void onPickEntityClick(View v) {
        openActivityForResult(CmdListActivity.class, 205);
    }

    /**
     * The type id at index inputFiles.size() belongs to the first slot still without a file. With
     * two slots and one file chosen, it reads list.get(1) and the toast asks for file number 2.
     * The type id doubles as the request code, so onActivityResult recognises the same five
     * values; any other id opens no picker.
     */
    public final void pickMediaForNextInput() {
        String cmd = readCmdText();
        CommandHelper commandHelper = new CommandHelper();
        List<Integer> list = commandHelper.getInputIds(cmd);
        if (list.size() > 1) {
            ToastUtils.showShort(String.format("选择第%d个文件", inputFiles.size() + 1));
        }
        int fileType = list.get(inputFiles.size());

        if (fileType == 4) {
            MediaSelectActivity.selectVideo(CommandFragment.this, 4);
        } else if (fileType == 3) {
            MediaSelectActivity.selectAudio(CommandFragment.this, 3);
        } else if (fileType == 2) {
            MediaSelectActivity.selectImg(CommandFragment.this, 2);
        } else if (fileType == 42) {
            MediaSelectActivity.selectAll(CommandFragment.this, 42);
        } else if (fileType == 43) {
            MediaSelectActivity.selectVideoOrAudio(CommandFragment.this, 43);
        }
    }

    public final void runTask(CommandTask executableCmd) {
        presenter.startConvert(executableCmd);
    }

    /**
     * Decides which of the two buttons is visible. Input ids are compared by their string form, so
     * the same ids in the same order count as unchanged. With two slots and one file, the pick
     * button stays; after the second file, the run button replaces it. A changed input layout
     * discards chosen files and the batch list, since they belonged to the old slots.
     */
    public final void updateButtons() {
        String cmd = readCmdText(); 
        //cmd可以是任意的
        CommandHelper commandHelper = new CommandHelper();

        if (commandHelper.hasInputFile(cmd)) {
           List list=commandHelper.getInputIds(cmd);
            if (list.toString().equals(parsedInputs.toString())) {
                if (inputFiles.size() < parsedInputs.size()) {
                    secondaryButton.setVisibility(View.GONE);
                    primaryButton.setVisibility(View.VISIBLE);

                } else {
                    secondaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setVisibility(View.GONE);
                }
            } else {
                parsedInputs.clear();
                parsedInputs.addAll(list);
                inputFiles.clear();
                selectedPaths = new LinkedList();
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
            }
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.GONE);
        }

    }

    /**
     * Called when a conversion finishes. It calls presenter.runAll as initData does, then drops
     * the chosen inputs and the batch list so the next run starts empty, refreshes the buttons and
     * opens ResultActivity.
     */
    @Override
    public void showComplete() {
        presenter.runAll();
        inputFiles.clear();
        selectedPaths = new LinkedList();
        updateButtons();
        openActivity(ResultActivity.class);
    }

    @Override
    public void showResultCode(int code) {
        openActivity(ResultActivity.class);
    }

    /**
     * Clears the keep-screen-on flag that keepScreenOn sets.
     */
    @Override
    public void cancelScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the error message with a button that copies it; appending "" turns a null message into
     * the text null.
     */
    @Override
    public void showError(Throwable e) {
        new AlertDialog.Builder(getActivity())
                .setTitle("错误信息")
                .setMessage(e.getMessage() + "")
                .setPositiveButton(android.R.string.ok,null)
                .setNegativeButton("复制",(dialog, which) -> copyErrorMessage(e,dialog, which))
                .show();
    }

    public static void copyErrorMessage(Throwable throwable, DialogInterface dialog, int which) {
        Utils.copyText(throwable.getMessage() + "");
    }

    @Override
    public void showFileList(List list) {

    }

    @Override
    public void initData() {
        new CommandHelper().setupFontLibrary();
        presenter.runAll();
    }

    /**
     * Wires all buttons first, then attaches the text watcher, which uses the views found in
     * initView.
     */
    @Override
    public void initListener() {
        secondaryButton.setOnClickListener(this::onRunClick);
        rootView.findViewById(R.id.btn_pickup).setOnClickListener(this::onPickEntityClick);
        rootView.findViewById(R.id.btn_viewer).setOnClickListener(this::onHistoryClick);
        secondaryButton.setOnLongClickListener(this::onPrimaryLongClick);
        primaryButton.setOnLongClickListener(this::onSecondaryLongClick);
        primaryButton.setOnClickListener(view -> pickMediaForNextInput());
        rootView.findViewById(R.id.btn_clear).setOnClickListener(view -> onEmptyClick(view));
        rootView.findViewById(R.id.btn_paste).setOnClickListener(this::onPasteClick);
        rootView.findViewById(R.id.btn_example).setOnClickListener(this::onSampleClick);

        // Reacts to every edit of cmdEdit. It joins multi-line shell commands, offers to save JSON
        // plugin text, and otherwise refreshes the buttons.
        this.textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String cmd = s.toString().trim();
                // A command split with backslash continuations or newlines is joined into one
                // line: "-i a.mp4 \" plus a newline plus "out.mp4" becomes "-i a.mp4  out.mp4".
                // setText runs this watcher again on the joined text before the code below
                // continues.
                if ((cmd.startsWith("ffmpeg") || cmd.startsWith("-i")) && (cmd.contains(" \\") || cmd.contains("\n"))) {
                    cmdEdit.setText(cmd.replace(" \\", " ").replace("\n", " "));
                }
                String command = readCmdText();
                // Text starting with { is treated as a plugin definition. Returning here skips
                // updateButtons, so the JSON never changes the input state.
                if (command.startsWith("{")) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage("检测到这是一个插件，是否添加？")
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> savePlugin(command, dialog, which))
                            .show();
                    return;
                }

                // Text without a space is not treated as a command, so the buttons keep their
                // state.
                if (command.contains(" ")) {
                    updateButtons();
                }
            }

            // Stores the plugin in a directory named by FileNameUtils.md5 of its text, so the same
            // text always maps to the same directory and a second save is refused. After a
            // successful write, the activity switches to the plugin page. The editor is cleared on
            // every path.
            private void savePlugin(String cmd, DialogInterface dialog, int which) {
                File pluginsDir = PluginUtils.getPluginDir();
                File pluginFile = new File(pluginsDir, FileNameUtils.md5(cmd));
                if (pluginFile.exists()) {
                    ToastUtils.showShort("插件已存在");
                    cmdEdit.setText("");
                } else {
                    // mkdirs creates the plugin directory itself; cmd.json is then written inside
                    // it.
                    pluginFile.mkdirs();
                    pluginFile = new File(pluginFile, "cmd.json");
                    try {
                        PrintWriter pw = new PrintWriter(pluginFile);
                        pw.print(cmd);
                        pw.close();
                        ((MainActivity) getActivity()).showPlugPage();
                        ToastUtils.showShort("已添加");
                    } catch (Exception e) {
                        // A failed write is reported through showMsg with the exception message.
                        showMsg("-1", "添加失败。" + e.getMessage());
                    }
                    cmdEdit.setText("");
                }
            }
        };
        cmdEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_holder_command;
    }

    @Override
    public void initView() {
        // setHasOptionsMenu runs before the guard, so the menu is enabled on every call. The view
        // lookups run only while cmdEdit is still null, so a repeated call keeps the existing
        // views.
        setHasOptionsMenu(true);
        if (cmdEdit != null)
            return;
        cmdEdit = (EditText) rootView.findViewById(R.id.edit_command);
        statusView = (TextView) rootView.findViewById(R.id.text_status);
        secondaryButton = (Button) rootView.findViewById(R.id.btn_run);
        primaryButton = (Button) rootView.findViewById(R.id.btn_ffmpeg_pick);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Sets the window flag that cancelScreenOn and onDestroy clear.
     */
    @Override
    public void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Handles three kinds of result. Code 205 loads a saved command, the single-pick codes append
     * one file to the next input slot, and the batch codes fill selectedPaths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
            // The saved command goes through setCmd, which also resets inputs and buttons.
            CmdInfo entity = (CmdInfo) data.getSerializableExtra("entity");
            setCmd(new TitleHolder(entity.getCmd()));
        } else if (requestCode == 4 || requestCode == 2 || requestCode == 42 || requestCode == 3
                || requestCode == 43) {
            // A cancelled single pick only shows a toast; an empty returned path is ignored.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShort(getString(R.string.tip8));
            } else {
                String rs = MediaSelectActivity.obtainRs(data);
                if (!TextUtils.isEmpty(rs)) {
                    // Appending keeps inputFiles in slot order, because pickMediaForNextInput
                    // always asks for the slot at index inputFiles.size().
                    inputFiles.add(rs);
                    updateButtons();
                }
            }
        } else if (requestCode == videoRequestCode || requestCode == imageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> list = MediaSelectActivity.obtainList(data);
                if (list != null && list.size() > 0) {
                    selectedPaths.clear();
                    selectedPaths.addAll(list);
                    ToastUtils.showShort(String.format(getString(R.string.tip9), selectedPaths.size()));
                    CommandHelper commandHelper = new CommandHelper(); 
                    // indexOfStream gives the input slot that the batch files belong to, and the
                    // first selected path is written to that slot.
                    int index = commandHelper.indexOfStream(cmdEdit.getText().toString());
                    String path = (String) selectedPaths.get(0);
                    if (index == 0) {
                        if (inputFiles.size() >= 1) {
                            inputFiles.set(0, path);
                        } else {
                            inputFiles.add(path);
                        }
                    } else {
                        // With index 1 and one file chosen, the path is appended as the second
                        // input. With index 2 and one file chosen, appending would leave a gap, so
                        // tip10 is shown instead.
                        if (inputFiles.size() > index) {
                            inputFiles.set(index, path);
                        } else if (inputFiles.size() == index) {
                            inputFiles.add(path);
                        } else {
                            ToastUtils.showShort(getString(R.string.tip10));
                        }
                    }
                    updateButtons();
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.plugin_menu, menu);
    }

    /**
     * Clears keep-screen-on so the flag does not outlast the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * For a supported command with an input, the batch item opens a multi-select picker when the
     * stream type is 4 or 2. Its request code routes the result to the batch branch of
     * onActivityResult, and any other command gets tip3. The other item opens the terms page in
     * WebActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_batch) {
            String cmd = readCmdText();
            CommandHelper commandHelper = new CommandHelper();
            if (!commandHelper.isSupportedCommand(cmd))
                return true;
            if (commandHelper.hasInputFile(cmd)) {
                int fileType = commandHelper.getStreamType(cmd);
                if (fileType == 4) {
                    MediaSelectActivity.selectMultiVideo(this, videoRequestCode, 999);
                } else if (fileType == 2) {
                   MediaSelectActivity.selectMultiImg(this, imageRequestCode, 999); 
                }else {

                    ToastUtils.showRes(R.string.tip3);
                }

            } else {
                ToastUtils.showRes(R.string.tip3);
            }
            return true;
        } else if (id == R.id.action_bug) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("title", getString(R.string.e2));
            intent.putExtra("url", AppConfig.termsUrl);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives commands on the main thread from the history sheet's EventBus posts and from
     * onActivityResult. setText fires the text watcher, which may call updateButtons with the old
     * inputs. So inputs and the batch list are cleared afterwards and updateButtons runs again on
     * the empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCmd(TitleHolder titleHolder) {
        cmdEdit.setText(titleHolder.getTitle());
        inputFiles.clear();
        selectedPaths = new LinkedList();
        updateButtons();
    }

}
