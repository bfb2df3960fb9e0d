package welredex.common;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A helper class for handling file paths.
 *
 */
public final
class PathHelper {
    /**
     * Only static helpers exist, so no instance can be created.
     */
    private PathHelper() {
    }

    /**
     * Returns true if the specified path is absolute for the current platform.
     *
     * @param path The path to evaluate.
     * @return True if the path is absolute.
     */
    public static
    boolean isAbsolute(String path) {
        if(path == null)
            return false;
        final int length = path.length();
        if(length == 0)
            return false;
        final char c = path.charAt(0);
        // Absoluteness follows File.separatorChar, not the path's own style. On a '/' platform
        // "C:\x" is relative.
        if(File.separatorChar == '/') {
            return (c == '/');
        } else if(File.separatorChar == '\\') {
            // With '\\' as separator, a leading slash of either kind counts as absolute even
            // without a drive letter.
            if((c == '/') || (c == '\\'))
                return true;
            if(length >= 3) {
                final char c1 = path.charAt(1);
                final char c2 = path.charAt(2);
                // A drive needs a following separator: "C:\x" is absolute, "C:x" is not.
                return (c1 == ':') && ((c2 == '/') || (c2 == '\\'));
            }
            return false;
        }
        // Any other separator is left to java.io.File.
        return (new File(path)).isAbsolute();
    }

    /**
     * Makes the specified child path absolute if it is not already.
     *
     * @param parent The directory containing the file to be made absolute.
     * @param child The file in parent to be made absolute.
     * @return Absolute path name.
     */
    public static
    StringBuffer makeAbsolute(String parent, String child) {
        StringBuffer sbuf = new StringBuffer();
        // An absolute child is returned as given, and parent is ignored.
        if(!isAbsolute(child)) {
            // parent must be non-null whenever child is relative. An empty parent yields child
            // alone.
            final int length = parent.length();
            sbuf.append(parent);
            if(length > 0) {
                char c = sbuf.charAt(length - 1);
                // An existing trailing separator of either kind is kept. Example: "/a" and "b"
                // give "/a/b"; "/a/" and "b" also give "/a/b".
                if((c != '/') && (c != '\\'))
                    sbuf.append(File.separatorChar);
            }
        }
        sbuf.append(child);
        return sbuf;
    }

    /**
     * Normalizes a directory name with regards to a trailing
     * separator.
     *
     * @param name The directory name.
     * @param addToEnd If true, ensures that name ends with
     * a separator. If false, ensures that name does not
     * end with a separator.
     */
    public static
    String normalizeDirectory(String name, boolean addToEnd) {
        String dir = name;
        if(dir != null) {
            final int n = dir.length();
            if(n != 0) {
                final char c = dir.charAt(n - 1);
                if(addToEnd) {
                    // Only File.separatorChar is checked, so on a '\\' platform "dir/" becomes
                    // "dir/\".
                    if(c != File.separatorChar)
                        dir = new StringBuffer().append(dir).append(File.separator).toString();
                } else {
                    if(c == File.separatorChar)
                        dir = dir.substring(0, n - 1);
                }
            }
        }
        return dir;
    }

    /**
     * Splits a URI path into tokens based on the "/" separator character.
     *
     * @param path The path to split.
     * @param cumulative Specifies whether or not the tokens are cumulative.
     * @param prefix Arbitrary prefix to prepend to each token (may be null -- optional).
     * @param suffix Arbitrary suffix to append to each token (may be null -- optional).
     * @return An array of string tokens.
     */
    public static
    String[] split(String path, boolean cumulative, String prefix, String suffix) {
        // A null path yields an empty array.
        if(path == null)
            path = "";
        // StringTokenizer skips empty tokens, so "/a//b/" splits into "a" and "b".
        StringTokenizer stok = new StringTokenizer(path, "/");
        Vector v = new Vector();
        StringBuffer sbuf = new StringBuffer();
        while(stok.hasMoreTokens())
            v.addElement(stok.nextToken());
        String tokens[] = new String[v.size()];
        for(int i=0; i < tokens.length; i++) {
            sbuf.setLength(0);
            if(prefix != null)
                sbuf.append(prefix);
            // Cumulative tokens start with '/' and repeat all earlier parts. Example: "a/b" gives
            // "/a" and "/a/b"; non-cumulative gives "a" and "b".
            if(cumulative)
                for(int j=0; j <= i; j++) {
                    sbuf.append('/');
                    sbuf.append(v.elementAt(j));
                }
            else
                sbuf.append(v.elementAt(i));
            if(suffix != null)
                sbuf.append(suffix);
            tokens[i] = sbuf.toString();
        }
        return tokens;
    }
}
