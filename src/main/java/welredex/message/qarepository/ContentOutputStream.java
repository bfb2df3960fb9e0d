package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a message body into the content of a MessageBean. The bytes are gathered while written
 * and stored in the bean, in the form the subclass gives them, when the write ends.
 */
abstract class ContentOutputStream
{
private final MessageBean     bean;
private ByteArrayOutputStream buffer;
private OutputStream          output;

protected
ContentOutputStream(final MessageBean bean)
{
   this.bean = bean;
}

/**
 * The stream that turns the written bytes into the stored form.
 */
protected abstract
OutputStream
open(OutputStream buffer)
   throws IOException;

/**
 * Starts the body.
 *
 * @return whether the body is to be written
 */
public
boolean
beginContentWrite()
   throws IOException
{
   buffer = new ByteArrayOutputStream();
   output = open(buffer);
   return true;
}

public
void
writeContent(final byte[] b, final int off, final int len)
   throws IOException
{
   output.write(b, off, len);
}

/**
 * Ends the body and stores it in the bean.
 */
public
void
endContentWrite()
   throws IOException
{
   output.close();
   bean.setContent(buffer.toByteArray());
}

} // class ContentOutputStream
