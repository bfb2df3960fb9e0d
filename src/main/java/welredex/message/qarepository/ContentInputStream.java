package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a message body back from the content of a MessageBean.
 */
abstract class ContentInputStream
{
private final MessageBean bean;
private InputStream       input;

protected
ContentInputStream(final MessageBean bean)
{
   this.bean = bean;
}

/**
 * The stream that turns the stored form back into the body.
 */
protected abstract
InputStream
open(InputStream stored)
   throws IOException;

/**
 * Starts reading the body.
 *
 * @return false when the bean holds no content
 */
public
boolean
beginContentRead()
   throws IOException
{
   final byte[] content = bean.getContent();
   if (content == null)
      return false;
   input = open(new ByteArrayInputStream(content));
   return true;
}

/**
 * @return the number of bytes read, 0 or less at the end of the body
 */
public
int
readContent(final byte[] b, final int off, final int len)
   throws IOException
{
   return len == 0 ? 0 : input.read(b, off, len);
}

public
void
endContentRead()
   throws IOException
{
   input.close();
}

} // class ContentInputStream
