/*
 * Lets the user enter an FFmpeg command, checks it with CommandHelper, and offers one picker
 * button for each input after the first, so relative input names can be replaced with chosen media
 * paths. A text watcher checks each edit. For commands starting with ffmpeg or -i it turns
 * continuation backslashes and newlines into spaces, then rebuilds the button grid through
 * showBtns. Each button opens MediaSelectActivity with its input-type code as the request code.
 * onActivityResult stores the returned path on the button at curPos and enables submit once every
 * button has a path. submit replaces the command's relative -i arguments with those paths, saves
 * the raw text under lastAddCmd and returns the result in the cmd extra.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.model.dao.entity.AddCmdEntity;
import com.cyrovia.md5.util.Utils;

import app.common.PrefsHelper;
import app.convert.CommandHelper;
import app.media6.MediaSelectActivity;
import app.util.AppConfig;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCmdActivity extends BaseActivity {

    private EditText cmdEt;
    private RecyclerView recyclerView;
    private Button submitBtn;
    /**
     * Rebuilt on every accepted edit; submit and onActivityResult read its item list, whose
     * positions line up with the command's relative inputs after the first.
     */
    private BaseQuickAdapter<AddCmdEntity, BaseViewHolder> adapter;

    /**
     * Command text read from preferences in getIntent and shown by initData.
     */
    private String cmd;
    /**
     * Position of the button whose picker is open; -1 until a button is tapped, and
     * onActivityResult writes the picked path to the item at this position.
     */
    private int curPos = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addcmd;
    }


    @Override
    public void getIntent(Intent intent) {
        // Reads the text that submit saved under lastAddCmd, with an empty string when nothing was
        // saved.
        cmd = (String) PrefsHelper.get("lastAddCmd", "");
    }

    @Override
    public void initData() {
        // Needs cmdEt already bound by initView; with no saved command the field is left empty.
        if (!TextUtils.isEmpty(cmd)) {
            cmdEt.setText(cmd);
            ToastUtils.showShort("已加载上次指令");
        }
    }

    @Override
    public void initListener() {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every check below works on the trimmed text, so leading or trailing whitespace
                // never changes the outcome.
                String str = s.toString().trim();
                // Empty input disables submit and clears the grid by passing an empty list.
                if (TextUtils.isEmpty(str)) {
                    submitBtn.setEnabled(false);
                    showBtns(new ArrayList<>());
                } else {
                    // Only commands starting with ffmpeg or -i are cleaned; each space-backslash
                    // pair and each newline becomes a single space.
                    if (s.toString().trim().startsWith("ffmpeg") ||
                            s.toString().trim().startsWith("-i")
                    ) {
                        //去除换行与续行符
                        if (
                                s.toString().trim().contains(" \\")
                                        ||
                                        s.toString().trim().contains("\n")
                        ) {
                            // setText notifies this watcher again, so the cleaned text is checked
                            // by a nested pass before this one continues.
                            cmdEt.setText(
                                    s.toString().trim()
                                            .replace(" \\", " ")
                                            .replace("\n", " ")
                            );
                            ToastUtils.showShort("已去除多余字符");
                        }
                    }

                    String imgUrl = s.toString().trim();
                    CommandHelper commandHelper = new CommandHelper();
                    // getInputIds yields one type code per input of the command; an empty list
                    // rejects the command and returns without touching the button or grid.
                    List<Integer> inputIds = commandHelper.getInputIds(imgUrl);
                    if (inputIds.isEmpty()) {
                        ToastUtils.showShort("命令不合法");
                        return;
                    }
                    // A single input enables submit only for code 4, which showBtns labels as
                    // video; with two or more inputs submit stays off until onActivityResult finds
                    // a path on every button.
                    if (inputIds.size() == 1) {
                        if (inputIds.get(0) == 4) {
                            submitBtn.setEnabled(true);
                        } else {
                            submitBtn.setEnabled(false);
                            ToastUtils.showShort("命令不合法，输入源需是视频");
                        }
                    } else {
                        submitBtn.setEnabled(false);
                    }
                    // Runs in both cases, so a single-input command gets an empty grid because
                    // showBtns starts at index 1.
                    showBtns(inputIds);
                }
            }
        };
        cmdEt.addTextChangedListener(textWatcher);
        submitBtn.setOnClickListener(this::submit);
        findViewById(R.id.btn_paste)
                .setOnClickListener(v -> Utils.paste(cmdEt));

        // Fills in a sample single-input command with a drawbox filter, which the watcher then
        // checks like typed text.
        findViewById(R.id.btn_showserver)
                .setOnClickListener(view -> cmdEt.setText("-i a.mp4 -vf 'drawbox=x=0:y=(ih/2)-1:w=iw:h=2:color=black:t=fill' -c:v libx264 outputfile"));
        findViewById(R.id.btn_clear)
                .setOnClickListener(view -> cmdEt.setText(""));
    }

    /**
     * Builds one button per input code after the first, matching submit, which leaves the first
     * relative input unchanged. Codes 4, 3, 2, 42 and 43 get video, music, image, video-or-image
     * and video-or-music labels, and any other code gets no button. Example: codes [4, 3] produce
     * a single music button. Each call creates a new adapter, so paths picked earlier are dropped.
     */
    private void showBtns(List<Integer> inputIds) {
        List<AddCmdEntity> inputBeans = new ArrayList<>();
        for (int i = 1; i < inputIds.size(); i++) {
            int type = inputIds.get(i);
            if (type == 4) {
                inputBeans.add(new AddCmdEntity("选择视频", type));
            } else if (type == 3) {
                inputBeans.add(new AddCmdEntity("选择音乐", type));
            } else if (type == 2) {
                inputBeans.add(new AddCmdEntity("选择图片", type));
            } else if (type == 42) {
                inputBeans.add(new AddCmdEntity("选择视频或图片", type));
            } else if (type == 43) {
                inputBeans.add(new AddCmdEntity("选择视频或音乐", type));
            }
        }
        // Each cell's et_display view shows the title and is registered as a clickable child, so
        // the listener below receives its taps.
        adapter = new BaseQuickAdapter<AddCmdEntity, BaseViewHolder>(R.layout.rv_item_selectvideo, inputBeans) {
            @Override
            public void convert(BaseViewHolder helper, AddCmdEntity item) {
                helper.addOnClickListener(R.id.et_display);
                helper.setText(R.id.et_display, item.getTitle());

            }
        };
        // Remembers the tapped position in curPos and opens the matching picker, reusing the input
        // code as the request code that onActivityResult checks.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            curPos = position;
            AddCmdEntity addCmdEntity = adapter.getItem(position);
            int inputType = addCmdEntity.getInputType();
            if (inputType == 4) {
                MediaSelectActivity.selectVideo(AddCmdActivity.this, 4);
            } else if (inputType == 3) {
                MediaSelectActivity.selectAudio(AddCmdActivity.this, 3);
            } else if (inputType == 2) {
                MediaSelectActivity.selectImg(AddCmdActivity.this, 2);
            } else if (inputType == 42) {
                MediaSelectActivity.selectAll(AddCmdActivity.this, 42);
            } else if (inputType == 43) {
                MediaSelectActivity.selectVideoOrAudio(this, 43);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        cmdEt = findViewById(R.id.et);
        recyclerView = findViewById(R.id.recyclerview);
        submitBtn = findViewById(R.id.btn_submit);
        // Two-column grid for the input buttons.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void submit(View view) {
        String cmd = cmdEt.getText().toString();
        // The raw text is saved before any path substitution, so the next visit restores the
        // command as typed.
        PrefsHelper.put("lastAddCmd", cmd);
        //将多个输入源的dataPath赋值给原始命令
        //解析出原始命令的所有输入源
        if (adapter != null && adapter.getItemCount() > 0) {
            // i counts relative inputs from -1, so the first is skipped and the n-th one after it
            // takes paths.get(n-1). Example: "-i a.mp4 -i b.mp3 out.mp4" with one picked audio
            // path keeps a.mp4 and replaces b.mp3.
            int i = -1;
            List<AddCmdEntity> paths = adapter.getData();

            // parseArguments splits the command into arguments while honouring quotes, so a quoted
            // filter expression stays one element.
            String[] strings = FFmpegKitConfig.parseArguments(cmd);
            for (int j = 0; j < strings.length; j++) {
                String key = strings[j];
                if (key.trim().equalsIgnoreCase("-i")) {
                    String s = strings[j + 1];
                    // Inputs given as http or https URLs, or as paths starting with /, keep their
                    // value and do not advance i, so only relative names line up with the buttons.
                    boolean isurl = s.matches("^https?://\\S+");//url不替换
                    boolean isPath = s.startsWith("/");//file 也不替换
                    if (isurl || isPath) {

                    } else {
                        //替换，第一个输入源保持不变
                        if (i >= 0 && i < paths.size()) {
                            // The bounds check leaves a relative input unchanged when there are
                            // more such inputs than button entries.
                            strings[j + 1] = paths.get(i).getPath();
                        }
                        i++;
                    }
                }

            }
            // Arguments are joined with single spaces, leaving one trailing space.
            StringBuilder s = new StringBuilder();
            for (String string : strings) {
                s.append(string);
                s.append(" ");
            }
            Intent intent = getIntent();
            intent.putExtra("cmd", s.toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Without buttons the command is returned exactly as typed, not trimmed or rewritten.
            Intent intent = getIntent();
            intent.putExtra("cmd", cmd);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes are the input codes used in showBtns, so only results from those
        // pickers are handled.
        if (
                (
                        requestCode == 4 ||
                                requestCode == 2 ||
                                requestCode == 42 ||
                                requestCode == 3 ||
                                requestCode == 43
                )
        ) {
            if (resultCode == RESULT_CANCELED) {
                ToastUtils.showShort(getString(R.string.cancel_choose_file));
            } else {
                // obtainRs extracts the picked path from the result; an empty path leaves the
                // button and submit unchanged.
                String path = MediaSelectActivity.obtainRs(data);
                if (!TextUtils.isEmpty(path)) {
                    //获取是哪个得到的结果
                    adapter.getItem(curPos).setPath(path);
                    //检查是否所有的选择了文件
                    List<AddCmdEntity> inputBeans = adapter.getData();
                    // True means some entry still has an empty path; submit is enabled only when
                    // none does.
                    boolean isAllChoose = false;
                    for (AddCmdEntity entity : inputBeans) {
                        String path1 = entity.getPath();
                        if (TextUtils.isEmpty(path1)) {
                            isAllChoose = true;
                            break;
                        }
                    }
                    if (!isAllChoose) {
                        submitBtn.setEnabled(true);
                    }

                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addcmd_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_help) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The help item opens AppConfig.shareUrl in whichever app handles ACTION_VIEW for it.
            intent.setData(Uri.parse(AppConfig.shareUrl));
            startActivity(intent);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }


}
