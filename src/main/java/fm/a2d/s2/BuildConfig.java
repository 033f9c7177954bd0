package fm.a2d.s2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
