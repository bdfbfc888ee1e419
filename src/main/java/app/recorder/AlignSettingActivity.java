/*
 * Lets the user choose a horizontal alignment for a label and a pixel margin, shows the result
 * live, and saves both only when confirmed. initView loads the stored "align" and "margin" values
 * from the "main" preferences and finds the views. initListener then wires the radio group and the
 * margin field, which both change the label's ConstraintLayout parameters and stage values in one
 * shared editor. Staged values reach storage only through the OK menu item's commit. Leaving by
 * Back finishes without that commit.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellarex.baselib.base.BaseActivity;

import app.common.ToastUtils;

public class AlignSettingActivity extends BaseActivity {
    /**
     * Starts as the stored "align" value (default centre) and is read once, in initListener, to
     * pick the radio button checked first.
     */
    private int alignMode = Gravity.CENTER;
    /**
     * Margin in raw pixels, default 20, shared by the radio listener and the text watcher so
     * switching sides keeps the last valid number.
     */
    private int marginPx = 20;

    private TextView alignLabel;
    private TextView distanceLabel;
    private EditText marginInput;

    private SharedPreferences prefs;
    /**
     * Every change on this screen is staged here and written only by the commit in
     * onOptionsItemSelected.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_align_setting;
    }

    @Override
    public void initData() {

    }

    /**
     * Uses alignLabel, distanceLabel, marginInput and editor, so initView must already have set
     * them.
     */
    @Override
    public void initListener() {
        RadioGroup alignGroup = findViewById(R.id.direct);
        // Each branch stages the alignment, shows or hides the margin row, and re-anchors the
        // label; without the UNSET lines the label would stay tied to both parent edges and ignore
        // the side margin.
        alignGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) alignLabel.getLayoutParams();
            switch (id) {
                case R.id.right:
                    editor.putInt("align", Gravity.RIGHT);
                    distanceLabel.setVisibility(View.VISIBLE);
                    distanceLabel.setText("距离右边的距离:");
                    marginInput.setVisibility(View.VISIBLE);
                    // Setting this text also fires the text watcher below once it is attached,
                    // which stages the same margin again.
                    marginInput.setText(marginPx + "");
                    params.rightMargin = marginPx;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    // A constraint target of 0 is the parent in ConstraintLayout, so this pins the
                    // label's right edge to the parent's right edge.
                    params.rightToRight = 0;
                    break;
                case R.id.center:
                    editor.putInt("align", Gravity.CENTER);
                    distanceLabel.setVisibility(View.GONE);
                    marginInput.setVisibility(View.GONE);
                    params.rightMargin = 0;
                    params.leftMargin = 0;
                    // Both edges pinned to the parent with zero margins centres the label
                    // horizontally.
                    params.leftToLeft = 0;
                    params.rightToRight = 0;
                    break;
                case R.id.left:
                    editor.putInt("align", Gravity.LEFT);
                    distanceLabel.setVisibility(View.VISIBLE);
                    distanceLabel.setText("距离左边的距离:");
                    marginInput.setVisibility(View.VISIBLE);
                    marginInput.setText(marginPx + "");
                    params.leftMargin = marginPx;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = 0;
                    break;
                default:
                    break;
            }
            alignLabel.setLayoutParams(params);
        });
        // check() fires the listener above, so a stored RIGHT with margin 20 shows "20" in the
        // field and puts the label 20 px from the right edge before the user touches anything.
        switch (alignMode) {
            case Gravity.LEFT:
                alignGroup.check(R.id.left);
                break;
            case Gravity.CENTER:
                alignGroup.check(R.id.center);
                break;
            case Gravity.RIGHT:
                alignGroup.check(R.id.right);
                break;
            default:
                break;
        }
        marginInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String t = editable.toString().trim();
                // Only plain digits pass, so an empty field, "-5" or "1.5" shows the toast and
                // leaves marginPx as it was.
                if (!t.matches("\\d+")) {
                    ToastUtils.showLong("输入格式不对");
                    return;
                }
                try {
                    // Digits can still overflow an int, for example "99999999999", which throws
                    // here and gets the same toast.
                    marginPx = Integer.valueOf(editable.toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtils.showLong("输入格式不对");
                    return;
                }
                editor.putInt("margin", marginPx);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) alignLabel.getLayoutParams();
                // Any selection other than right applies the margin on the left.
                if (alignGroup.getCheckedRadioButtonId() == R.id.right) {
                    params.rightMargin = marginPx;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    params.rightToRight = 0;
                } else {
                    params.leftMargin = marginPx;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = 0;
                }
                alignLabel.setLayoutParams(params);
            }
        });
    }

    @Override
    public void initView() {
        setTitle("对齐方式");
        // Same "main" file and keys that other code would read to apply the saved alignment.
        prefs = getSharedPreferences("main", MODE_PRIVATE);
        editor = prefs.edit();

        alignMode = prefs.getInt("align", Gravity.CENTER);
        marginPx = prefs.getInt("margin", 20);

        alignLabel = findViewById(R.id.align_label);
        distanceLabel = findViewById(R.id.label_distance);
        marginInput = findViewById(R.id.distance);
    }

    @Override
    public void onBackPressed() {
        // The staged editor values are never committed on this path, so Back discards them.
        super.onBackPressed();
        ToastUtils.showLong("您取消了选择");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ok:
                // commit writes the staged "align" and "margin" synchronously before the screen
                // closes.
                editor.commit();
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
