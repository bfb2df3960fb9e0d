/*
 * Inflates the zlib content of a MessageBean as the body is read, freeing its Inflater when
 * reading ends.
 */
package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads a message body stored zlib-compressed (RFC 1950).
 */
class ZlibContentInputStream
extends ContentInputStream
{
private Inflater inflater;

public
ZlibContentInputStream(final MessageBean bean)
{
   super(bean);
}

protected
InputStream
open(final InputStream stored)
{
   inflater = new Inflater();
   return new InflaterInputStream(stored, inflater);
}

public
void
endContentRead()
   throws IOException
{
   try
   {
      super.endContentRead();
   }
   finally
   {
      // InflaterInputStream does not end an Inflater passed to it, so it is ended here, even when
      // closing fails.
      inflater.end();
   }
}

} // class ZlibContentInputStream
