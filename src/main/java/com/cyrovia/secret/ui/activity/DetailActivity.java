/*
 * Shows one InfoEntity passed as the serializable extra "entity": the main image from its path,
 * then the title, content, link and thumbnail. If the entity carries a question and
 * HomeModel.isNeedAnwser says it must be answered, the cards stay hidden behind a dialog. The
 * entered answer is compared, ignoring case, with the decrypted stored answer. A match reveals the
 * decrypted fields and records the pair through HomeModel.putLastAnwser. Entities with a question
 * have their title, link and content decrypted, while the others are shown as stored. showInfo
 * writes the decrypted link back into the entity, which is where play() and the copy button read
 * it.
 */
package com.cyrovia.secret.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.ui.fragment.SingleImgeFragment;
import com.cyrovia.secret.utils.AppBarStateChangeListener;
import com.cyrovia.secret.utils.EncryptUtil;
import com.cyrovia.secret.utils.TypeUtil;
import com.cyrovia.secret.utils.UiUtil;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public class DetailActivity extends RxAppCompatActivity {
    private TextView titleTv;
    private TextView contentTv;
    private ImageView img;
    private InfoEntity entity;
    private ImageView tagIv;
    private ImageView copyIv;
    private ImageView playIv;
    private TextView typeTv;
    public AppBarLayout appBarLayout;
    private CardView titleCv;
    private View linkCv;
    private ImageView thumbIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_secret);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The toolbar and view lookups must come before initListener, which attaches listeners to
        // the fields findView fills. Both must also come before showInfo, which writes to those
        // views.
        initToolbar();
        findView();
        initListener();
        Intent it = getIntent();
        entity = (InfoEntity) it.getSerializableExtra("entity");
        // A missing extra leaves the layout's defaults in place, and the listeners check for a
        // null entity.
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getPath())) {
                Glide.with(this)
                        .load(entity.getPath())
                        .into(img);
            }
            if (entity.isHasQuestion()) {
                // HomeModel decides from the question and the still-encrypted answer whether the
                // user has to answer again.
                boolean needAnwser = HomeModel.isNeedAnwser(entity.getQuestion(), entity.getAnswer());
                if (needAnwser) {
                    // INVISIBLE rather than GONE keeps the cards' space, so they reappear in place
                    // when showInfo sets them VISIBLE.
                    titleCv.setVisibility(View.INVISIBLE);
                    linkCv.setVisibility(View.INVISIBLE);
                    View view = LayoutInflater.from(App.context).inflate(R.layout.layout_question, null, false);
                    final EditText editText = view.findViewById(R.id.et);
                    TextView questionTv = view.findViewById(R.id.questionTv);
                    questionTv.setText(entity.getQuestion());
                    AlertDialog show = new AlertDialog.Builder(this)
                            .setTitle("需要解锁")
                            .setView(view)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                String answer = editText.getText().toString().trim();
                                // The stored answer is encrypted, so it is decrypted and compared
                                // with the trimmed input, ignoring case. For example, an input of
                                // " Blue " matches a stored "blue".
                                String rightAnwser = new EncryptUtil().decrypt(entity.getAnswer());
                                if (rightAnwser.equalsIgnoreCase(answer)) {
                                    showInfo(true);
                                    HomeModel.putLastAnwser(entity.getQuestion(), entity.getAnswer());
                                } else {
                                    // The dialog closes after either button, so a wrong answer
                                    // leaves the cards hidden until the screen is opened again.
                                    UiUtil.toastL("回答错误");
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    showInfo(true);
                }
            } else {
                showInfo(false);
            }
        }
    }

    /**
     * When encrpty is true, the title, link and content are decrypted before display; otherwise
     * they are used exactly as stored.
     */
    private void showInfo(boolean encrpty) {
        titleCv.setVisibility(View.VISIBLE);
        linkCv.setVisibility(View.VISIBLE);
        EncryptUtil dpptUtil = new EncryptUtil();
        String title = entity.getTitle();
        String link = entity.getLink();
        String content = entity.getContent();
        if (encrpty) {
            title = dpptUtil.decrypt(title);
            link = dpptUtil.decrypt(link);
            content = dpptUtil.decrypt(content);
            // play and copy read the link from the entity
            entity.setLink(link);
        }

        // An empty title hides both the title text and its hint label.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            findViewById(R.id.titleHintTv).setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        if (!TextUtils.isEmpty(link)) {
            TextView linkTv = findViewById(R.id.linkTv);
            linkTv.setText(link);
            int type = TypeUtil.getType(link);
            // 4: video, 3: audio, 2: image
            if (type == 4
                    || type == 3
                    || type == 2) {
                if (type == 4) {
                    typeTv.setText("类型：视频");
                } else if (type == 3) {
                    typeTv.setText("类型：音频");
                } else if (type == 2) {
                    typeTv.setText("类型：图片");
                }
                // Only media types get the play icon; plain links keep the icon from the layout.
                playIv.setImageResource(R.drawable.ic_play_black);
            } else {
                typeTv.setText("类型：链接");
            }
        } else {
            // With no link, the link card is removed and the title card is slid down by 30 dp.
            linkCv.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(titleCv, "translationY", UiUtil.dp2px(30.0F)).start();
        }
        // The thumbnail is never decrypted. Its card is shown only when a thumbnail value is
        // present.
        String thumb = entity.getThumb();
        if (!TextUtils.isEmpty(thumb)) {
            findViewById(R.id.thumbCv).setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(thumb)
                    .centerCrop()
                    .into(thumbIv);
        }
    }

    private void findView() {
        titleTv = findViewById(R.id.titleTv);
        contentTv = findViewById(R.id.contentTv);
        img = findViewById(R.id.image);
        tagIv = findViewById(R.id.tagIv);
        playIv = findViewById(R.id.playIv);
        copyIv = findViewById(R.id.copyIv);
        typeTv = findViewById(R.id.typeTv);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        titleCv = findViewById(R.id.titleCv);
        linkCv = findViewById(R.id.linkCv);
        thumbIv = findViewById(R.id.thumbIv);
    }

    private void initListener() {
        // Before a successful unlock, showInfo has not run, so this copies the link exactly as
        // stored in the entity.
        copyIv.setOnClickListener(v -> {
            if (entity != null) {
                String link = entity.getLink();
                Utils.copyText(link);
            }
        });
        playIv.setOnClickListener(v -> {
            play();
        });
        // Tapping either the play icon or the whole link card opens the link the same way.
        linkCv.setOnClickListener(v -> {
            play();
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The tag icon appears only when the app bar is fully collapsed and is hidden when
                // it is fully expanded. Other states leave it unchanged.
                if (state == State.EXPANDED) {
                    //展开状态
                    tagIv.setVisibility(View.GONE);

                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    tagIv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the title or content copies whatever text is currently displayed.
        titleTv.setOnClickListener(v -> {
            Utils.copyText(titleTv.getText().toString());
        });
        contentTv.setOnClickListener(v -> {
            Utils.copyText(contentTv.getText().toString());
        });

        // Opens the thumbnail full screen, passing its address under the key "thumb".
        thumbIv.setOnClickListener(v -> {
            SingleImgeFragment fragment = new SingleImgeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("thumb", entity.getThumb());
            fragment.setArguments(bundle);
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
            fragment.show(getSupportFragmentManager(), "image");
        });
    }

    private void play() {
        if (entity != null) {
            try {
                String url = entity.getLink();
                int type = TypeUtil.getType(url);
                Intent it = new Intent(Intent.ACTION_VIEW);
                if (type == 4) {
                    it.setDataAndType(Uri.parse(url), "video/*");
                } else {
                    it.setData(Uri.parse(url));
                }
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
                UiUtil.toast("无法打开链接");
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title leaves the toolbar with no text.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The zoom item reuses the full-screen image fragment, passing the main image path under
        // the same "thumb" key that the thumbnail tap uses.
        if (item.getItemId() == R.id.zoom_big) {
            if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
                SingleImgeFragment fragment = new SingleImgeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("thumb", entity.getPath());
                fragment.setArguments(bundle);
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                fragment.show(getSupportFragmentManager(), "image");
            } else {
                UiUtil.toast("参数错误");
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
