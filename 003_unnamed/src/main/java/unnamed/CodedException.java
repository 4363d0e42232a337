package unnamed;

/**
 * Throwable carrying a message plus an optional byte code, which defaults to zero.
 */
public class CodedException extends Throwable {
	private byte code = 0;
	  public CodedException(String message) {
		    super(message);
		  }
	  public CodedException(String message, byte code) {
		    super(message);
		    this.code = code;
		  }
	  public byte getCode() {
		  	return code;
	  }

}
