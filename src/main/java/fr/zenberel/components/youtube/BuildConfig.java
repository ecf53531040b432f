package fr.zenberel.components.youtube;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.components.youtube";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "fr.zenberel.components.youtube";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";

  public static final String API = "/api";
  public static final String CMS_BUILD = "BETA";
  public static final String CMS_ROOT_URL = "https://cms-root.example/";
  public static final String CUSTOMER_TYPE = "MOUNTAIN";
  public static final boolean FULL_DEBUG = false;
  public static final boolean KIOSK = false;
  public static final String ZENBEREL_ROOT_URL = "https://cms.example/vendor/api";
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=69";
  public static final String SEASON_SUMMER_END = "09-09";
  public static final String SEASON_SUMMER_START = "05-05";
  public static final boolean SELECT_LANGUAGE_ENABLED = true;
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps-fr.example:8080/resort-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps-us.example:8080/resort-ws/ws";

  public static final Integer APP_ID = 0x45;
  public static final Integer PARENT_APP_ID = 0x0;
  public static final Integer SKIPLUS_RESORT_ID = 0x58;
  public static final Integer UNIT_MEASUREMENT = 0x1;
  public static final Integer UNIT_TEMPERATURE = 0x1;

  public static final int VERSION_CODE = 2020120412;
  public static final String VERSION_NAME = "15.001";
}
