package com.cyrovia.md5.app;

import android.os.Bundle;

import shared.app.core.Decryptor;

import com.cyrovia.md5.PlaceholderFragment;
import com.cyrovia.md5.base.ToolbarActivity;
import com.cyrovia.md5.R;

public class MyDownActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down);
        PlaceholderFragment mFragment = PlaceholderFragment.newInstance(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // 添加 PlaceholderFragment 到当前的 Activity 视图中
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, mFragment)
                .commit();
    }
}
