package welredex.message.repository;

/**
 * Row of the global properties table: a named value of one client, or of all clients when the
 * client is the empty string. Keyed by client and name.
 */
public class PropertyBean
{
  private String client;
  private String name;
  private String value;
  private int modifiers;

  public String getClient()
  {
    return client;
  }

  public void setClient(String client)
  {
    this.client = client;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public int getModifiers()
  {
    return modifiers;
  }

  public void setModifiers(int modifiers)
  {
    this.modifiers = modifiers;
  }
}
