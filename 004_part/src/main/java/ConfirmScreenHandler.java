/**
 * Drives the soft-key commands of an UpdateForm. The constructor registers itself as the form's
 * listener and styles it. refreshCommands picks the buttons from the controller's level. Back and
 * no return to AppMain's current screen. Yes asks the platform to open a fixed web address and
 * then exits the app. Action 7 from an item also returns to the current screen.
 */
public final class ConfirmScreenHandler implements MenuListener {

    private UpdateForm screen;

    private Command backCommand = new Command("\u8fd4\u56de", 3, 1);
    private Command yesCommand = new Command("\u662f", 1, 1);
    private Command noCommand = new Command("\u5426", 3, 1);

    public ConfirmScreenHandler(UpdateForm form) {
        this.screen = form;
        form.handleEvent(this);
        form.setDefaultFont(Fonts.defaultFont);
        form.getButtonManager().setColors(0, 0xffffff);
    }

    public void onItemSelected(Command cmd) {
        if (cmd == backCommand || cmd == noCommand) {
            AppMain.showCurrentScreen();
        }
        if (cmd == yesCommand) {

            try {
                AppMain.midlet.platformRequest("http://d.download.example/");
            } catch (Exception ex) {
                // exitApp still runs after this fallback, so a failed request shows the current
                // screen only briefly before the app exits.
                AppMain.showCurrentScreen();
            }
            AppMain.exitApp();
        }
    }

    public void onItemChanged(UiItem item, int action) {
        switch (action) {
            case 5:
            case 6:
                // The switch on getLevel() has only a default branch, so actions 5 and 6 return at
                // any level.
                switch (screen.controller.getLevel()) {
                    default:
                        return;
                }
            case 7:
                AppMain.showCurrentScreen();
                break;
        }
    }

    public void refreshCommands() {
        screen.removeButton(backCommand);
        screen.removeButton(yesCommand);
        screen.removeButton(noCommand);

        screen.getButtonManager().clear();
        int level = screen.controller.getLevel();
        // Levels 0 and 2 get only back, level 1 gets yes and no, and any other level is left with
        // no buttons.
        switch (level) {
            case 0:
                screen.addButton(backCommand);
                break;
            case 1:
                screen.addButton(yesCommand);
                screen.addButton(noCommand);
                break;
            case 2:
                screen.addButton(backCommand);
                break;
        }
    }
}
