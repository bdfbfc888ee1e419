package app.context;

public abstract class Constants {
  /**
   * Not final, so these values can be changed at runtime.
   */
  public static int typeDefault = 1;
  public static int typeCustom = 101;
}
