/*
 * Maps a database row onto a MessageBean and decides how its content column is loaded. If the
 * content size in the row exceeds the configured chunk size, only the first chunk is kept in the
 * bean, and each later chunk is saved to the content repository as a numbered ContentBean.
 * Otherwise the whole column is read into the bean in one piece.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjReposResources;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.BeanSQLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

public class StreamingMessageBeanSQLHelper 
	extends BeanSQLHelper
{
	/**
	 * Chunk size in bytes, always even when set; it stays 0 when chunking is off.
	 */
	private int maxContentSize;
	private ContentBeanRepository contentRepos;
	
	
	/**
	 * Constructor when bean class is not specified
	 */
	public StreamingMessageBeanSQLHelper(Properties props, Set mappings,
		Set keyColumnNames, int maxContentSize, ContentBeanRepository contentRepos)
		throws ObjectRepositoryInitializationException
	{
		super(props, mappings, keyColumnNames);
		
		// A non-positive size leaves this at 0 and contentRepos at null, which turns chunking off.
		// An odd size loses one byte: for example, 1001 & ~1 gives 1000.
		if (maxContentSize > 0)
		{
			// round down to the nearest 2 byte boundary
			this.maxContentSize = maxContentSize & ~1;			
			this.contentRepos = contentRepos;
		}
	}
	
	
	/**
	 * Constructor when a bean class is specified.
	 */
	public StreamingMessageBeanSQLHelper(Properties props, Class beanClass, 
		Set mappings, Set keyColumnNames, int maxContentSize, ContentBeanRepository contentRepos)
		throws ObjectRepositoryInitializationException
	{
		super(props, beanClass, mappings, keyColumnNames);

		if (maxContentSize > 0)
		{
			// round down to the nearest 2 byte boundary
			this.maxContentSize = maxContentSize & ~1;			
			this.contentRepos = contentRepos;
		}
	}

	
	public void resultSetRowToBean(ResultSet rs, Object bean)
		throws ObjectRepositoryException
	{
		super.resultSetRowToBean(rs, bean);
		
		MessageBean messageBean = (MessageBean)bean;
		
		long contentSize = messageBean.getContentSize();		

		// Content no larger than one chunk, or any content when chunking is off, is read whole in
		// the else branch.
		if ((contentSize > maxContentSize) && (maxContentSize > 0))
		{
			InputStream chunk;
			
			try
			{
				chunk = rs.getBinaryStream("content");
			}
			catch (SQLException e)
			{
				throw new ObjectRepositoryException(e);
			}
			
			if (null == chunk) // empty content...
				return;
				
			try
			{																
				byte[] buf = new byte[maxContentSize];
				readFully(chunk, buf);
				messageBean.setContent(buf);
				// Ceiling division: content of 2500 bytes in chunks of 1000 gives 2499 / 1000 + 1
				// = 3 chunks, the first of which stays in the bean.
				messageBean.setTotalChunks((int) ((contentSize - 1) / maxContentSize + 1));
				
				buf = new byte[maxContentSize];
				
				int seq = 1;

				// One ContentBean carrying this message's id is reused for every later chunk;
				// numbering starts at 1 because the first chunk is not stored here.
				ContentBean cb = new ContentBean();
				cb.setMsgId(messageBean.getMsgId());
				
				int bytesRead;
				while (-1 != (bytesRead = readFully(chunk, buf)))
				{
					cb.setSeqNo(seq++);
					// A full buffer means more content may follow, while a short read marks the
					// final chunk, so only its filled prefix is stored and the loop ends.
					if (bytesRead >= maxContentSize)
					{
						cb.setContent(buf);
						contentRepos.add(cb);
					}
					else
					{
						byte[] subset = new byte[bytesRead];
						System.arraycopy(buf, 0, subset, 0, subset.length);
						cb.setContent(subset);
						contentRepos.add(cb);
						break;
					}
					
				}
				
				chunk.close();
			}
			catch (IOException e)
			{
				throw new ObjectRepositoryException(e);
			}
		}
		else
		{
			try
			{
				messageBean.setContent(readLargeBinary(rs, "content"));
			}
			catch (SQLException e)
			{
				throw new ObjectRepositoryException(
					ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString("content", e.toString()));
			}
		}
	}
	
	/**
	 * Reads until buf is full or the stream ends; returns the bytes read, or -1 if none.
	 */
	private static int readFully(InputStream in, byte[] buf)
		throws IOException
	{
		int total = 0;
		while (total < buf.length)
		{
			int n = in.read(buf, total, buf.length - total);
			if (n == -1)
				break;
			total += n;
		}
		// A stream that ends exactly on a chunk boundary returns -1 on the next call, which ends
		// the loop above.
		return (total == 0) ? -1 : total;
	}
	
}
