package welredex.message.admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFileChooser;

/**
 * Saves what an Exporter writes to a file the user picks.
 */
public class StandardExporter {
  /**
   * Nothing is written unless the user approves a file. The file is written in UTF-8.
   */
  public static void export(Exporter e) throws IOException {
    JFileChooser fc = new JFileChooser();
    if(fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File f = fc.getSelectedFile();
    if(f == null) {
      return;
    }
    Writer out = new OutputStreamWriter(new FileOutputStream(f),"UTF-8");
    try {
      e.export(out);
    } finally {
      out.close();
    }
  }
}
