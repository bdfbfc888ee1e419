/*
 * Gson type token capturing List<CmdInfo> for CmdListActivity.fetchCmdList; the stored activity
 * plays no part in the type.
 */
package com.cyrovia.md5.app.videoeditor.batch.list;

import app.cmd.CmdInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CmdListTypeToken extends TypeToken<List<CmdInfo>> {
    private final CmdListActivity activity;

    public CmdListTypeToken(CmdListActivity activity) {
        this.activity = activity;
    }
}
