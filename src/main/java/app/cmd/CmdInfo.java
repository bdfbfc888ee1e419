package app.cmd;

import java.io.Serializable;

/**
 * One shared command template of the server's list (Gson fills it from the "cmd", "title",
 * "intro" and "time" fields); handed back to the command editor as the "entity" extra.
 */
public class CmdInfo implements Serializable {
    private String cmd;
    private String title;
    private String intro;
    private long time;

    public String getCmd() {
        return cmd;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public long getTime() {
        return time;
    }
}
