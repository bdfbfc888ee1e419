package status;

/**
 * Return codes of ffmpeg runs, under the names the editing screens compare against.
 */
public class MergeStatusCodes {

    /** The run ended without error. */
    public static final int SUCCESS = 0;

    /** The run was cancelled. */
    public static final int CANCEL = 255;

    public static final int DONE = SUCCESS;

    public static final int OK = SUCCESS;

    public static final int b = SUCCESS;
}
