package id.sch.smkn1giritontro.exam;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "id.sch.smkn1giritontro.exam.lite";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 215;
  public static final String VERSION_NAME = "2.0.15";
}
