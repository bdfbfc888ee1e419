package com.cyrovia.md5.app.videoeditor.batch.list;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CmdListTypeToken extends TypeToken<List<CmdListEntity>> {
    private final CmdListActivity activity;

    public CmdListTypeToken(CmdListActivity activity) {
        this.activity = activity;
    }
}
