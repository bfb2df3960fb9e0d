/*
 * Stores message properties as separate name/value records and looks them up either by message id
 * and name or by name and value.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashSet;

public interface MessagePropertyRepository
{
	/**
	 * MessagePropertyRepositoryBean passes this short name to its base initialize.
	 */
	static final String	name = "mpr";
	
	public void add(MessagePropertyBean pb)
						throws ObjectRepositoryException;
	
	public void add(MessageBean msg) throws ObjectRepositoryException;
	
	public void add(MessageBean msg, HashSet includeSet, HashSet excludeSet) 
						throws ObjectRepositoryException;
	
	public MessagePropertyBean getByName(String msgid, String strName)
					throws ObjectRepositoryException;
	
	public MessagePropertyBean getByValue(String strName, String strValue)
					throws ObjectRepositoryException;
	
	public void close() throws ObjectRepositoryException;

}
