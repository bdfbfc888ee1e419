/*
 * Screen where the user enters a command and attaches the media files it needs. Each text change
 * passes the trimmed input to CommandHelper.getInputIds, which returns input type codes. Those
 * codes decide whether confirm is enabled and which rows the two-column grid shows. Tapping a row
 * opens the media picker for that row's type, and onActivityResult stores the chosen path on the
 * row. Confirm saves the raw text to PrefsHelper, which handleIntent reads on the next visit, and
 * returns the text, plus the row paths when there are rows, as this activity's result.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.model.dao.entity.AddCmdEntity;
import com.cyrovia.md5.util.Utils;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import r5.StringDecoder;

import app.convert.CommandHelper;

import app.common.PrefsHelper;

public class AddCmdActivity extends FJ {
    public EditText inputEdit;
    public Button confirmButton;
    public RecyclerView cmdList;
    public BaseQuickAdapter cmdAdapter;
    /**
     * Position of the grid row last tapped, or -1 until a row is tapped; onActivityResult uses it
     * to pick the row that receives the chosen path.
     */
    public int selectedIndex = -1;
    public String presetText;

    @Override
    public void handleIntent(Intent intent) {
        // Restores the command that onConfirmClick last saved, or the empty default, so initData
        // can prefill the input.
        presetText = (String) PrefsHelper.get(StringDecoder.decode("", ""), "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_cmd;
    }

    @Override
    public void initData() {
        // Prefills only when a saved command exists; needs initView to have assigned inputEdit
        // first.
        if(!TextUtils.isEmpty(presetText)) {
            inputEdit.setText(presetText);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void initListener() {
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText  = s.toString().trim();
                // Blank input disables confirm and rebuilds the grid from an empty list, which
                // drops every row and any path already picked.
                if(TextUtils.isEmpty(inputText)) {
                    confirmButton.setEnabled(false);
                    buildCommandAdapter(new ArrayList<>());
                }else {
                    // Input with either prefix that contains the marker text or a newline has
                    // those replaced by spaces; the setText call fires this watcher again with the
                    // rewritten text.
                    if(inputText.startsWith(StringDecoder.decode("", "")) || inputText.startsWith(StringDecoder.decode("", ""))) {
                        if(inputText.contains(StringDecoder.decode("", "")) || inputText.contains("\n")) {
                            inputEdit.setText(inputText.replace(StringDecoder.decode("", ""), " ").replace("\n", " "));
                            ToastUtils.showShort(StringDecoder.decode("", ""));
                        }
                    }

                    // Reads the editable again instead of reusing the earlier trimmed value.
                    inputText = s.toString().trim();
                    CommandHelper validator = new CommandHelper();
                    List<Integer> cmdResultList = validator.getInputIds(inputText);
                    // An empty result returns before buildCommandAdapter, so the previous grid and
                    // confirm state stay as they were.
                    if(cmdResultList.isEmpty()){
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                        return;
                    }else if(cmdResultList.size() == 1) {
                        // A single code enables confirm only when it is 4; buildCommandAdapter
                        // skips index 0, so this case builds no rows and confirm returns just the
                        // text.
                        if(cmdResultList.get(0) == 4){
                            confirmButton.setEnabled(true);
                        } else {
                            confirmButton.setEnabled(false);
                            ToastUtils.showShort(StringDecoder.decode("", ""));
                        }
                    }else {
                        //有多个视频类型，选择素材列表
                        confirmButton.setEnabled(false);
                    }

                    // Each rebuild replaces the adapter, so paths picked for earlier text are
                    // lost.
                    buildCommandAdapter(cmdResultList);
                }
            }
        });
        confirmButton.setOnClickListener(this::onConfirmClick);
        findViewById(R.id.tv_paste).setOnClickListener(this::onPasteClick);
        findViewById(R.id.tv_fill).setOnClickListener(this::onFillClick);
        findViewById(R.id.tv_clear).setOnClickListener(this::onClearClick);
    }

    @Override
    public void initView() {
        inputEdit = findViewById(R.id.et_input);
        cmdList = findViewById(R.id.cmd_list);
        confirmButton = findViewById(R.id.btn_confirm);
        cmdList.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void onPasteClick(View v) {
        Utils.paste(inputEdit);
    }

    private void onFillClick(View v) {
        String cmd = StringDecoder.decode("", "");
        inputEdit.setText(cmd);
    }

    private void onClearClick(View v) {
        inputEdit.setText("");
    }


    public final void buildCommandAdapter(List<Integer> l) {
        List<AddCmdEntity> acmdelist = new ArrayList<>();
        // Starts at index 1, so the first code never becomes a row: [4, 3, 42] gives rows for 3
        // and 42. Codes other than 4, 3, 2, 42 and 43 are dropped.
        for(int i = 1,k = l.size(); i < k; i++) {
            int t = l.get(i);
            if(t == 4) {
                acmdelist.add(new AddCmdEntity(StringDecoder.decode("", ""), t));
            }else if(t == 3) {
                acmdelist.add(new AddCmdEntity(StringDecoder.decode("", ""), t));
            }else if(t == 2) {
                acmdelist.add(new AddCmdEntity(StringDecoder.decode("", ""), t));
            }else if(t == 42) {
                acmdelist.add(new AddCmdEntity(StringDecoder.decode("", ""), t));
            }else if(t == 43) {
                acmdelist.add(new AddCmdEntity(StringDecoder.decode("", ""), t));
            }
        }
        // A new adapter on every call; each row shows its title in tv_desc and registers that view
        // for clicks, which reach onCommandItemClick.
        cmdAdapter = new BaseQuickAdapter<AddCmdEntity, BaseViewHolder>(R.layout.layout_cmd_item, acmdelist) {
            @Override
            public void convert(BaseViewHolder helper, AddCmdEntity item) {
                helper.addOnClickListener(R.id.tv_desc);
                helper.setText(R.id.tv_desc, item.getTitle());
            }
        };
        cmdAdapter.setOnItemChildClickListener(this::onCommandItemClick);
        cmdList.setAdapter(cmdAdapter);
    }

    private void onCommandItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedIndex = position;
        AddCmdEntity addCmdEntity = (AddCmdEntity) cmdAdapter.getItem(position);
        int type = addCmdEntity.getInputType();
        // The request code equals the row's type code, which is how onActivityResult recognizes
        // the reply.
        if(type == 4) {
            MediaSelectActivity.selectVideo(this,4);
        }else if(type == 3) {
            MediaSelectActivity.selectAudio(this,3);
        }else if(type == 2) {
            MediaSelectActivity.selectImg(this,2);
        }else if(type == 42) {
            MediaSelectActivity.selectAll(this,42);
        }else if(type == 43) {
            MediaSelectActivity.selectVideoOrAudio(this,43);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==  4 || requestCode == 2 || requestCode == 42 || requestCode == 3 || requestCode == 43) {
            // 0 is Activity.RESULT_CANCELED; the row keeps its old path.
            if(resultCode == 0) {
                ToastUtils.showShort(getString(R.string.cancel_select));
                return;
            }

            String videoPath = MediaSelectActivity.obtainRs(data);
            if (!TextUtils.isEmpty(videoPath)) {
                AddCmdEntity addCmdEntity = (AddCmdEntity) cmdAdapter.getItem(selectedIndex);
                addCmdEntity.setPath(videoPath);

                List<AddCmdEntity> addCmdEntities = cmdAdapter.getData();
                boolean hasEmpty = false;
                // Confirm is enabled only when no row has an empty path: with two rows and one
                // path chosen it stays disabled. This branch never disables it.
                for(AddCmdEntity addCmd : addCmdEntities) {
                    String tp = addCmd.getPath();
                    if(TextUtils.isEmpty(tp)) {
                        hasEmpty = true;
                        break;
                    }
                }

                if(!hasEmpty){
                    confirmButton.setEnabled(true);
                }
            }

        }
    }

    public final void onConfirmClick(View view) {
        String cmd = inputEdit.getText().toString();
        // Stores the untrimmed text under the same key that handleIntent reads.
        PrefsHelper.put(StringDecoder.decode("", ""), cmd);
        //回传结果
        if(cmdAdapter == null || cmdAdapter.getItemCount() <= 0) {
            // Reached when no adapter was built or it has no rows, as in the single-code case, so
            // only the command is returned.
            Intent intent = getIntent();
            intent.putExtra(StringDecoder.decode("", ""), cmd);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            // Paths go out in row order, one per row.
            List<AddCmdEntity> l = cmdAdapter.getData();
            ArrayList<String> pathList = new ArrayList<>();
            for(AddCmdEntity e: l) {
                pathList.add(e.getPath());
            }
            Intent intent = getIntent();
            intent.putExtra(StringDecoder.decode("", ""), cmd);
            intent.putExtra(StringDecoder.decode("", ""), pathList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_help) {
            // Opens AppConfig.helpUrl as the data of an intent whose action is decoded at runtime.
            Intent intent = new Intent(StringDecoder.decode("", ""));
            Uri content_url = Uri.parse(AppConfig.helpUrl);
            intent.setData(content_url);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
