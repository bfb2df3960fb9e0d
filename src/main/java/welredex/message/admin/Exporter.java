package welredex.message.admin;

import java.io.IOException;
import java.io.Writer;

/**
 * A view that can write its contents as XML.
 */
public interface Exporter {
  void export(Writer out) throws IOException;
}
