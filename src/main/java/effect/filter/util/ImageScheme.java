package effect.filter.util;

public enum ImageScheme {
    DRAWABLE("drawable");
    private final String scheme;
    ImageScheme(String scheme) { this.scheme = scheme; }
    public String wrap(String path) { return scheme + "://" + path; }
}
