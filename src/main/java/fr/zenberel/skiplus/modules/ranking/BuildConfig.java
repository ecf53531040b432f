package fr.zenberel.skiplus.modules.ranking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.skiplus.modules.ranking";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "fr.zenberel.skiplus.modules.ranking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020120412;
  public static final String VERSION_NAME = "15.001";
  public static final boolean FULL_DEBUG = false;
  public static final String ZENBEREL_ROOT_URL = "https://cms2.provider.example/provider/api";
  public static final String API = "/api";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.resortapp-fr.example:8080/resort-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps.resortapp-us.example:8080/resort-ws/ws";
  public static final Integer APP_ID = 69;
  public static final Integer PARENT_APP_ID = 0;
  public static final String SEASON_SUMMER_START = "05-05";
  public static final String SEASON_SUMMER_END = "09-09";
  public static final String CUSTOMER_TYPE = "MOUNTAIN";
  public static final boolean KIOSK = false;
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=69";
  public static final String CMS_ROOT_URL = "https://cms2..pro/";
  public static final String CMS_BUILD = "BETA";
  public static final boolean SELECT_LANGUAGE_ENABLED = true;
  public static final Integer SKIPLUS_RESORT_ID = 88;
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final Integer UNIT_MEASUREMENT = 1;
  public static final Integer UNIT_TEMPERATURE = BuildConfig.UNIT_MEASUREMENT;
}
