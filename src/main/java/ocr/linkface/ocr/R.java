package ocr.linkface.ocr;

public final class R {
  private R() {}

  public static final class layout {
    public static final int view_loading = 2131296694;
    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131492974;

    private string() {}
  }

  public static final class style {
    public static final int LoadingDialogStyle = 2131558597;

    public static final int CommonDialogAnimation = 2131558578;

    private style() {}
  }
}
