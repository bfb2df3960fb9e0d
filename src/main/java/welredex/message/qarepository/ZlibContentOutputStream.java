/*
 * Deflates the written body at the given level; ContentOutputStream stores the compressed bytes in
 * the bean when writing ends.
 */
package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stores a message body zlib-compressed (RFC 1950) at the given level.
 */
class ZlibContentOutputStream
extends ContentOutputStream
{
private final int compressionLevel;
private Deflater  deflater;

public
ZlibContentOutputStream(final int compressionLevel, final MessageBean bean)
{
   super(bean);
   this.compressionLevel = compressionLevel;
}

protected
OutputStream
open(final OutputStream buffer)
{
   deflater = new Deflater(compressionLevel);
   return new DeflaterOutputStream(buffer, deflater);
}

public
void
endContentWrite()
   throws IOException
{
   try
   {
      super.endContentWrite();
   }
   finally
   {
      // DeflaterOutputStream does not end a Deflater passed to it, so this frees it even when
      // closing or storing fails.
      deflater.end();
   }
}

} // class ZlibContentOutputStream
