package app.cmd;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CmdListTypeToken extends TypeToken<List<CmdInfo>> {

    private final CmdListActivity activity;

    CmdListTypeToken(CmdListActivity activity) {
        this.activity = activity;
    }
}
