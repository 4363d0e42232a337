/*
 * Holds a label and a value string, both starting out empty.
 */
package unnamed;

public class TextPair{
  public String label;
  public String value;

  public TextPair(){
    label = "";
    value = "";
  }
}
