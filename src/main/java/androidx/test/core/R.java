package androidx.test.core;

public final class R {
  private R() {}

  public static final class style {
    public static int WhiteBackgroundDialogTheme = 2131361803;
    public static int WhiteBackgroundTheme = 2131361804;

    private style() {}
  }
}
