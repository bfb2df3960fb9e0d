package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.OutputStream;

/**
 * Stores a message body as written.
 */
class NoopContentOutputStream
extends ContentOutputStream
{
public
NoopContentOutputStream(final MessageBean bean)
{
   super(bean);
}

protected
OutputStream
open(final OutputStream buffer)
{
   return buffer;
}

} // class NoopContentOutputStream
