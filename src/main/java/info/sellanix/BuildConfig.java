package info.sellanix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "info.sellanix";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 20100;
  public static final String VERSION_NAME = "2.1.0 - 201009";
}
