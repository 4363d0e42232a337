/**
 * A soft-key command of a form: type 3 goes on the right soft key, the others on the left
 * one (or in its options menu when there are several).
 */
public class Command {
	public String label;
	public int type;

	public Command(String label, int type, int priority) {
		this.label = label;
		this.type = type;
	}

	public String getLabel() {
		return label;
	}
}
