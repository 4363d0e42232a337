/**
 * The form that sends a detail by SMS.
 */
public class MainScreen extends BaseCanvas {
	public SmsHandler state;
	public SmsScreen mainPanel;

	public MainScreen(String smsText) {
		super("", null);
		this.state = new SmsHandler(this);
		this.mainPanel = new SmsScreen(this, state, smsText);
		setContent(mainPanel);
	}
}
