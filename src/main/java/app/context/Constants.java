package app.context;

public abstract class Constants {
  /**
   * Not final, so these values can be changed at runtime.
   */
  public static int typeDefault = 1;
  public static int typeCustom = 101;
  /**
   * User agent sent with the requests that fetch pages and media.
   */
  public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Mobile Safari/537.36";
  /**
   * Help text of the delete-frames tool.
   */
  public static final String DEL_FRAME_INTRO = "Removes the frames of the chosen time range from the video and joins the rest.";
}
