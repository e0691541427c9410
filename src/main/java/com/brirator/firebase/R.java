package com.brirator.firebase;

public final class R {
  public static final class xml {
    private xml() {}

    public static final int remote_config_defaults = 2131755010;
  }

  public static final class string {
    private string() {}

    public static final int default_notification_channel_id = 2131558485;
    public static final int default_web_client_id = 2131558486;
    public static final int fcm_fallback_notification_channel_label = 2131558508;
    public static final int firebase_database_url = 2131558509;
    public static final int gcm_defaultSenderId = 2131558512;
    public static final int google_api_key = 2131558513;
    public static final int google_app_id = 2131558514;
    public static final int google_crash_reporting_api_key = 2131558515;
    public static final int google_storage_bucket = 2131558517;
    public static final int project_id = 2131558531;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_notification = 2131492870;
  }

  public static final class color {
    private color() {}

    public static final int color_notification = 2131034164;
  }

  public static final class bool {
    private bool() {}

    public static final int firebase_performance_logcat_enabled = 2130968582;
  }
}
