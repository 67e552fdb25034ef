package unnamed;

public class Activity2 extends android.view.ContextThemeWrapper {
    public Activity2(android.content.Context base, int themeResId) { super(base, themeResId); }
}
