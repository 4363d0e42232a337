/**
 * Menu listener for the help screen that owns a single return command, which it registers on the
 * form in its constructor along with itself, the default font and the button colours. Choosing
 * that command, or an item change with event 7, returns to the main canvas. Events 3 and 4 on a
 * type-5 item while the controller is at level 0, 1 or 2 switch the help page: sub-index 0, 1 and
 * 2 open pages 0, 1 and 2, and sub-index 3 goes back to page 0. After each page switch the return
 * command is added again.
 */
public final class CommandHandler implements MenuListener {
  private DetailScreen form;
  private Command returnCommand;


  public CommandHandler(DetailScreen form) {
    returnCommand = new Command("返回", 3, 1);

    this.form = form;
    refreshItem();
    form.handleEvent(this);
    form.setDefaultFont(Fonts.defaultFont);
    form.getButtonManager().setColors(0, 0xFFFFFF);
  }

  public void onItemSelected(Command item) {

    if (item == returnCommand) {
      AppMain.showCurrentScreen();
    }
  }

  public void onItemChanged(UiItem item, int event) {
    switch (event) {
      case 3:
      case 4:
        switch (form.controller.getLevel()) {
          case 0:
          case 1:
          case 2:
            switch (item.getType()) {
              case 5:
                switch (form.controller.getSubSelectedIndex()) {
                  case 0:
                    form.controller.onFinish(0);
                    refreshItem();
                    break;
                  case 1:
                    form.controller.onFinish(1);
                    refreshItem();
                    break;
                  case 2:
                    form.controller.onFinish(2);
                    refreshItem();
                    break;
                  case 3:
                    form.controller.onFinish(0);
                    refreshItem();
                    break;
                }
            }
            break;
        }
        break;
      case 7:
        AppMain.showCurrentScreen();
        break;
    }
  }

  private void refreshItem() {
    form.addButton(returnCommand);
  }
}
