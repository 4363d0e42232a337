/*
 * Wraps either a MimeLeafPart, with isFolder true, or a ResultHolder, with isFolder false, so the
 * flag tells which of the two fields is set.
 */
package unnamed;

final class EntryRef
{

    public ResultHolder file;
    public boolean isFolder;
    public MimeLeafPart folder;

    public EntryRef(PushMailClient pushmailclient, MimeLeafPart mimeleafpart)
    {
        folder = null;
        folder = mimeleafpart;
        isFolder = true;
    }

    public EntryRef(PushMailClient pushmailclient, ResultHolder resultholder)
    {
        isFolder = true;
        file = resultholder;
        isFolder = false;
    }
}
