package unnamed;

/**
 * Another name of the static holder MusicAppState, used by some of the classes.
 */
public final class AppState extends MusicAppState {
}
