package effect.filter.util;

/**
 * Where an image uri points; the uri is the scheme's prefix followed by the path.
 */
public enum ImageScheme {
    /** A drawable resource: the path is the resource id. */
    DRAWABLE("drawable");

    private final String prefix;

    ImageScheme(String scheme) {
        prefix = scheme + "://";
    }

    public String wrap(String path) {
        return prefix + path;
    }

    /** The scheme that uri starts with, or null for none. */
    public static ImageScheme ofUri(String uri) {
        for (ImageScheme scheme : values()) {
            if (uri.startsWith(scheme.prefix)) {
                return scheme;
            }
        }
        return null;
    }

    /** The path of uri, without this scheme's prefix. */
    public String crop(String uri) {
        return uri.substring(prefix.length());
    }
}
