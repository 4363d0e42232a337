/**
 * The version check form.
 */
public class UpdateForm extends BaseCanvas {
	public ConfirmScreenHandler state;
	public UpdateScreen controller;

	public UpdateForm(int level) {
		super("", null);
		this.state = new ConfirmScreenHandler(this);
		this.controller = new UpdateScreen(this, state);
		controller.buildScreen(level);
		state.refreshCommands();
		setContent(controller);
	}
}
