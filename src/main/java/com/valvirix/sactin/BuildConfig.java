package com.valvirix.sactin;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.valvirix.sactin.sampleschool";
  public static final String DB_NAME = "sampleschool8gho0";
  public static final String BASE_URL = "https://school.example";
  public static final String RTMP_URL = "rtmp://live.example/LiveApp/";
  public static final String HLS_BASE_URL = "http://live.example:5080/";
  public static final String WEBRTC_LIVE_APP_BASE_URL =
      "ws://live.example:5080/LiveApp/websocket";
  public static final String WEBRTC_BASE_URL =
      "wss://live.example:5443/WebRTCAppEE/websocket";
  public static final String PG_API_KEY = "";

  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "1.32";

  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleschool";

  public static final boolean HAS_SACTIN_MEET = false;
  public static final boolean HAS_BULK_VOICE = false;
  public static final boolean HAS_DOWNLOAD_OPTION = true;
}
