package unnamed;

public class Program {
	public int id = -1;
	public String title = null;
	public int startTime = 0;
	public int endTime = 0;
}
