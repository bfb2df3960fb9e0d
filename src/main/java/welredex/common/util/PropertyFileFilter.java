package welredex.common.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and properties files.
 */
public class PropertyFileFilter extends FileFilter {

    public boolean accept(File f) {
	return f.isDirectory() || f.getName().endsWith(".properties");
    }

    public String getDescription() {
	return "Properties files (*.properties)";
    }
}
