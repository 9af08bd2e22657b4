package app.effects.video.config;

/**
 * The camera screen's storage settings: rootPath is the same static field.
 */
public class AppStorage extends app.glitch.video.config.AppStorage {
}
