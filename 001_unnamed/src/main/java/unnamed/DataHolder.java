/*
 * Holds one ResultHolder reference, which starts out null.
 */
package unnamed;

final class DataHolder
{

    public ResultHolder target;

    public DataHolder(PushMailClient pushmailclient)
    {
        target = null;
    }
}
