package unnamed;

/**
 * Another name of the static holder MusicAppState, used by some of the classes.
 */
public final class AppMain extends MusicAppState {
}
