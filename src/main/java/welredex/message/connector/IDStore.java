/*
 * Maps a string id to an IDInfo: add stores a pairing and retrieve looks one up by that id.
 */
package welredex.message.connector;

public interface IDStore extends DataStore
{
    public void add(String maID, IDInfo nativeID);

    public IDInfo retrieve(String maID);
}
