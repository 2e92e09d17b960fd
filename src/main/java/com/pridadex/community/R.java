package com.pridadex.community;

/** Application resource ids. */
public final class R {
  private R() {}

  public static final class drawable {
    public static int pridadex_exact_loops = 2130968597;
    public static int ic_launcher_background = 2130968582;
    public static int ic_launcher_foreground = 2130968583;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;
    public static int ic_launcher_round = 2131230721;

    private mipmap() {}
  }

  public static final class style {
    public static int Theme_PRIDADEX = 2131361802;

    private style() {}
  }

  public static final class xml {
    public static int update_paths = 2131492864;

    private xml() {}
  }
}
