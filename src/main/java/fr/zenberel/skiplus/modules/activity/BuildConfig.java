package fr.zenberel.skiplus.modules.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean KIOSK = false;
  @Deprecated
  public static final String APPLICATION_ID = "fr.zenberel.skiplus.modules.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020120412;
  public static final String VERSION_NAME = "15.001";
  // Fields from build type: release
  /**
   * Url root du CMS
   */
  public static final String CMS_ROOT_URL = "https://cms-preview.example/";
  /**
   * Url de la racine de l'api
   */
  public static final String ZENBEREL_ROOT_URL = "https://cms.example/api";
  /**
   * URL de la page de promotion type urlscheme
   */
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=69";
  /**
   * Version du CMS
   */
  public static final String CMS_BUILD = "BETA";
  /**
   * Type de customer
   */
  public static final String CUSTOMER_TYPE = "MOUNTAIN";
  /**
   * Id de l'application dans le CMS
   */
  public static final Integer APP_ID = 69;
  /**
   * Id de l'application source si l'application a ete dupliquee dans le CMS
   */
  public static final Integer PARENT_APP_ID = 0;
  /**
   * Url racine Ski+ France
   */
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.fr-service.example:8080/service-ws/ws";
  /**
   * Url racine Ski+ US
   */
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps.us-service.example:8080/service-ws/ws";
  /**
   * Zone de lancement pour reservations
   */
  public static final String SKIPLUS_RESORT_AREA = "EU";
  /**
   * Id de la station Ski+ associee a l'application
   */
  public static final Integer SKIPLUS_RESORT_ID = 88;
  /**
   * Unite de mesure
   */
  public static final Integer UNIT_MEASUREMENT = 1;
  /**
   * Unite de temperature
   */
  public static final Integer UNIT_TEMPERATURE = BuildConfig.UNIT_MEASUREMENT;
  /**
   * Display select language button
   */
  public static final boolean SELECT_LANGUAGE_ENABLED = true;
  public static final boolean FULL_DEBUG = false;
  public static final String SEASON_SUMMER_START = "05-05";
  public static final String SEASON_SUMMER_END = "09-09";
}
