/*
 * Shows a browsable file list and returns the tapped file to the caller, who builds the launch
 * Intent with createIntent and reads the reply with obtainResult. onCreate takes the
 * ChooserConfig, init picks a starting directory, and loadFiles lists, filters and sorts that
 * directory into FileAdapter. Tapping a directory pushes currentDir onto history and descends,
 * Back pops history, and tapping a file sets RESULT_OK with a ChooseResult and finishes. A
 * currentDir whose path is "two" marks a virtual top level that lists rootFiles.
 */
package file.chooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.approval.file_choose.R;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileChooserActivity extends AppCompatActivity {

    public File currentDir;
    public File[] rootFiles;
    public FileAdapter adapter;
    public ListView listView;
    public ChooserConfig config;


    /**
     * Stack of previously shown directories: each descent pushes one and each Back pops one, so
     * Back retraces the path one level at a time.
     */
    public LinkedList history = new LinkedList();

    public SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Stores the config under key "config", which onCreate reads back.
     */
    public static Intent createIntent(Context context, ChooserConfig config) {
        Intent intent = new Intent(context, FileChooserActivity.class);
        intent.putExtra("config", config);
        return intent;
    }

    /**
     * Returns null for a null Intent, as when no result data came back; otherwise reads the
     * "result" extra set in itemClickListener.
     */
    public static ChooseResult obtainResult(Intent intent) {
        if (intent == null) {
            return null;
        }
        return (ChooseResult) intent.getParcelableExtra("result");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the layout's Toolbar then serves as the action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        config = getIntent().getParcelableExtra("config");
        setContentView(R.layout.activity_file_chooser);
        initView();
    }

    public void initView() {
        if (!TextUtils.isEmpty(config.title)) {
            setTitle(config.title);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter = new FileAdapter());
        listView.setOnItemClickListener(itemClickListener);
        init();
    }

    public final void init() {
        if (config.initialPath != null) {
            // A comma-separated path list shows the given roots as a virtual top level
            if (config.initialPath.contains(",")) {
                // Each piece becomes one root; for example, "/a,/b" gives the roots /a and /b.
                // Pieces are not trimmed, so any spaces stay in the path.
                String[] strings = config.initialPath.split(",");
                rootFiles = new File[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    rootFiles[i] = new File(strings[i]);
                }
                // Marker directory that loadFiles and getView recognise by its path, so they show
                // rootFiles instead of a real listing.
                currentDir = new File("two");
            } else {
                currentDir = new File(config.initialPath);
            }
        } else {
            currentDir = Environment.getExternalStorageDirectory();
        }
        loadFiles();
    }

    @Override
    public void onBackPressed() {
        // history.pop returns the most recently pushed directory, which is the one the user came
        // from.
        if (history.size() > 0) {
            currentDir = (File) history.pop();
            loadFiles();
        } else {
            super.onBackPressed();
        }
    }

    public void loadFiles() {
        // On the virtual top level, rootFiles are shown unfiltered and unsorted, in the order they
        // were given.
        if (currentDir.getPath().equals("two")) {
            adapter.setFiles(rootFiles);
            listView.setSelection(0);
            return;
        }
        // Starts empty so that a thrown exception leaves an empty list.
        File[] files = {};
        try {
            files = currentDir.listFiles(new FileFilter() {

                // Compiled on first use within one listing and reused through reset for each later
                // file.
                public Matcher matcher;

                @Override
                public boolean accept(File file) {
                    if (config.filter == null) {
                        return true;
                    }
                    // Non-hidden directories always pass so navigation still works; everything
                    // else must match the whole regex, so the filter ".*\\.txt" accepts notes.txt
                    // but rejects notes.doc.
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        return true;
                    }
                    if (this.matcher == null) {
                        this.matcher = Pattern.compile(config.filter).matcher(
                                "");
                    }
                    this.matcher.reset(file.getName());
                    return this.matcher.matches();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listFiles returns null when the path is not a readable directory, so an empty array goes
        // to sorting and the adapter instead.
        if (files == null) {
            files = new File[0];
        }
        // Orders directories before files, then names not starting with a dot before dot names,
        // then names case-insensitively; for example, [b.txt, Docs dir, .cfg, a.txt] becomes
        // [Docs, a.txt, b.txt, .cfg].
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) {
                    return -1;
                }
                if (!lhs.isDirectory() && rhs.isDirectory()) {
                    return 1;
                }
                String s1 = lhs.getName();
                String s2 = rhs.getName();
                if (s1.startsWith(".") && !s2.startsWith(".")) {
                    return 1;
                }
                if (!s1.startsWith(".") && s2.startsWith(".")) {
                    return -1;
                }
                return s1.compareToIgnoreCase(s2);
            }

        });
        adapter.setFiles(files);
        listView.setSelection(0);
    }

    // 菜单
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar up arrow closes the chooser without setting a result, whereas Back
                // walks through history.
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * files adapter
     */
    public class FileAdapter extends BaseAdapter {

        public File[] files;

        public File getItem(int position) {
            if (files == null) {
                return null;
            }
            return files[position];
        }

        public void setFiles(File[] files) {
            this.files = files;
            notifyDataSetChanged();
        }

        public int getCount() {
            return files == null ? 0 : files.length;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.item_file,
                        parent, false);
            }
            TextView tvFilename = (TextView) convertView
                    .findViewById(R.id.tv_filename);
            TextView tvDate = (TextView) convertView
                    .findViewById(R.id.tv_date);
            ImageView ivIcon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            File file = getItem(position);
            tvFilename.setText(file.getName());
            // On the virtual top level, a row whose path appears within the first root's path gets
            // the internal-storage label. A row whose absolute path appears within the second
            // root's path gets the SD-card label, and all other rows keep their file name.
            if (currentDir != null && currentDir.getPath().equals("two") && rootFiles != null) {
                if (rootFiles[0].getPath().contains(file.getPath())) {
                    tvFilename.setText("内部存储");
                } else if (rootFiles.length > 1 && rootFiles[1].getPath().contains(file.getAbsolutePath())) {
                    tvFilename.setText("SD卡");
                }
            }
            if (file.isDirectory()) {
                ivIcon.setImageResource(R.drawable.ic_folder);
            } else {
                ivIcon.setImageResource(R.drawable.ic_file);
            }
            tvDate.setText(dateFormat.format(new Date(file.lastModified())));
            return convertView;
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            File file = adapter.getItem(position);
            if (file != null) {
                if (file.isDirectory()) {
                    // Saves the directory being left so Back can return to it; from the virtual
                    // top level this pushes the marker, which loadFiles handles on the way back.
                    history.push(currentDir);
                    currentDir = file;
                    loadFiles();
                } else {
                    ChooseResult result = new ChooseResult();
                    // sourceDir is the listed directory and selectedPath is the tapped file, both
                    // as absolute paths.
                    result.sourceDir = currentDir.getAbsolutePath();
                    result.selectedPath = file.getAbsolutePath();
                    Intent data = new Intent();
                    data.putExtra("result", result);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    };

}
