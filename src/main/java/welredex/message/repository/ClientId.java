/*
 * Bean holding a client id and its state, which ClientIdRepositoryImpl sets to INACTIVE or ACTIVE.
 */
package welredex.message.repository;

public class ClientId
{
  private String id;
  private String state;

  public void setClientId(String id)
  {
    this.id = id;
  }

  public String getClientId()
  {
    return id;
  }

  public void setState(String state)
  {
    this.state = state;
  }

  public String getState()
  {
    return state;
  }

  /**
   * Renders two labeled lines, each ending in a newline; unset fields print as null.
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();

    b.append("clientId: ");
    b.append(id);
    b.append('\n');
    b.append("state:    ");
    b.append(state);
    b.append('\n');

    return b.toString();
  }
}
