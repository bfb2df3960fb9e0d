package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.InputStream;

/**
 * Reads a message body stored as written.
 */
class NoopContentInputStream
extends ContentInputStream
{
public
NoopContentInputStream(final MessageBean bean)
{
   super(bean);
}

protected
InputStream
open(final InputStream stored)
{
   return stored;
}

} // class NoopContentInputStream
