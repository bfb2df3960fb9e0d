/*
 * Holds a single client id string, set and read through setClient and getClient and also returned
 * by toString.
 */
package welredex.message.repository;

public class TargettedClient
{
	private String id;
	
	
	public void setClient(String id)
	{
		this.id = id;
	}
	
	
	public String getClient()
	{
		return id;
	}
	
	
	@Override
	public String toString()
	{
		return id;
	}	
}
