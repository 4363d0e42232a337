/*
 * Callbacks a panel uses to reach its owner: string commands, repaint, cancel, search and
 * record-selection results, and a keep-running check.
 */
package unnamed;

public interface ScreenListener {
    public boolean onCommand(String cmd);

    public void refresh();

    public void onCancel();

    public void onSearch(int mode, int page, int id, String address,
                         String uk, String us,
                         String word);

    public void onRecordSelected(int status, int count, int time);

    public boolean shouldContinue(TitledPanel window);
}
