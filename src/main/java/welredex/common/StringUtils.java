package welredex.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Miscellaneous string handling routines.
 *
 */
public final
class StringUtils {
    // Special characters.
    //
    private static final char ESCAPE    = '\\';

    /**
     * Escapes instances of the specified character in the string.
     *
     * @param text The text to escape.
     * @param delimiter Delimiter escape character.
     * @param escapeChar Escape character.
     * @return Escaped text.
     */
    public static
    String escape(String text, char delimiter, char escapeChar) {
        // Null in, null out.
        if(text == null)
            return null;

        int idx1 = text.indexOf(delimiter);
        int idx2 = text.indexOf(escapeChar);
        int idx  = idx1 >= 0 && (idx2 < 0 || idx2 >= idx1) ? idx1 : idx2;
        char ch   = idx1 >= 0 && (idx2 < 0 || idx2 >= idx1) ? delimiter : escapeChar;

        // When no index is selected, the original instance is returned without copying.
        if(idx < 0)
            return text;

        int length = text.length();
        // The extra 10 characters leave room for a few escapes before the buffer must grow.
        StringBuffer sbuf = new StringBuffer(length + 10);
        for(int start = 0, end = idx; ; ) {
            if(start < end)
                sbuf.append(text.substring(start, end));
            // The found character is kept, preceded by escapeChar.
            sbuf.append(escapeChar);
            sbuf.append(ch);
            start = end + 1;
            if(start < length) {
                idx1 = text.indexOf(delimiter, start);
                idx2 = text.indexOf(escapeChar, start);
                idx  = idx1 >= 0 && (idx2 < 0 || idx2 >= idx1) ? idx1 : idx2;
                ch   = idx1 >= 0 && (idx2 < 0 || idx2 >= idx1) ? delimiter : escapeChar;
                // A special character right after the last one gives an empty segment, and the
                // loop goes on escaping.
                if(idx == start) {
                    end = idx;
                    continue;
                }
                if(idx < 0) {
                    sbuf.append(text.substring(start));
                    break;
                }
                end = idx;
            } else
                break;
        }
        return sbuf.toString();
    }

    /**
     * Writes the text to the writer, escaping each delimiter.
     *
     * @param text Text value.
     * @param writer The writer to append to.
     * @param delimiter Delimiter escape character.
     * @param appendTrailing Specifies whether or not to append a delimiter
     * at the end of the string.
     * @param escapeChar Escape character.
     */
    public static
    void appendToken(String text, StringWriter writer, char delimiter,
                     boolean appendTrailing, char escapeChar) {
        // Null writes nothing, not even the trailing delimiter.
        if(text == null)
            return;

        int idx = text.indexOf(delimiter);
        // Fast path: with no delimiter, the text is written whole.
        if(idx < 0) {
            writer.write(text);
            if(appendTrailing)
                writer.write(delimiter);
            return;
        }

        int length = text.length();
        for(int start = 0, end = idx; ; ) {
            if(start < end)
                writer.write(text, start, end - start);
            // Only delimiters are escaped; escape characters already in the text are written
            // unchanged. Example: "a,b" with ',' and '\\', trailing, writes a\,b, to the writer.
            writer.write(escapeChar);
            writer.write(delimiter);
            start = end + 1;
            if(start < length) {
                idx = text.indexOf(delimiter, start);
                if(idx == start) {
                    end = idx;
                    continue;
                }
                if(idx < 0) {
                    writer.write(text, start, length - start);
                    break;
                }
                end = idx;
            } else
                break;
        }
        // The trailing delimiter separates this token from the next one.
        if(appendTrailing)
            writer.write(delimiter);
    }

    /**
     * Writes the text to the writer, escaping each delimiter with a backslash.
     *
     * @param text Text value.
     * @param writer The writer to append to.
     * @param delimiter Delimiter escape character.
     * @param appendTrailing Specifies whether or not to append a delimiter
     * at the end of the string.
     */
    public static
    void appendToken(String text, StringWriter writer, char delimiter,
                     boolean appendTrailing) {
        appendToken(text, writer, delimiter, appendTrailing, ESCAPE);
    }

    /**
     * Reads the next token from the string reader.
     *
     * @param reader The string reader.
     * @param delimiter Delimiter character.
     * @param escapeChar Escape character.
     * @return Next token in the list.
     */
    public static
    String nextToken(StringReader reader, char delimiter,
                     char escapeChar) throws IOException {
        int b = reader.read();
        // Null is returned only at end of input. Two adjacent delimiters give an empty token "".
        if(b == -1)
            return null;
        StringBuffer sbuf = new StringBuffer();
        char ch;
        boolean follows = false;
        do {
            ch = (char)b;
            if(ch == escapeChar) {
                // An escape makes the next character literal. A doubled escape yields one escape
                // character.
                if(!follows)
                    follows = true;
                else {
                    follows = false;
                    sbuf.append(escapeChar);
                }
            } else if(ch == delimiter) {
                // An unescaped delimiter ends the token and is consumed, so the reader is left at
                // the next token. Example: a\,b,c reads "a,b", then "c", then null.
                if(!follows)
                    break;
                follows = false;
                sbuf.append(delimiter);
            } else {
                // An escape before an ordinary character is simply dropped.
                if(follows) {
                    follows = false;
                    sbuf.append(ch);
                } else
                    sbuf.append(ch);
            }
        } while((b = reader.read()) != -1);
        // An escape at the very end of input is dropped.
        return sbuf.toString();
    }

    /**
     * Reads the next token from the string reader.
     *
     * @param reader The string reader.
     * @param delimiter Delimiter character.
     */
    public static
    String nextToken(StringReader reader, char delimiter) throws IOException {
        return nextToken(reader, delimiter, ESCAPE);
    }

    /** Medium quality string utility method that returns the characters
    *  before the specified number.
    *  @param s base string
    *  @param num the number of characters
    */
    public static String left(final String s, final int num) {
        String retval = null;
        boolean failed = false;
        // A null string or a negative count yields null.
        if (s == null || num < 0) {
            failed = true;
        } else {
            if (num == 0) {
                retval = "";
            } else {
                // A count past the end returns the whole string instead of throwing. Example:
                // left("hello", 2) is "he"; left("hi", 5) is "hi".
                if (s.length() < num) {
                    retval = s;
                } else {
                    retval = s.substring(0, num);
                }
            }
        }
        if (failed == true) {
            retval = null;
        }
        return retval;
    }

    /** Medium quality string utility method that returns the characters
    *  before the first specified character
    *  @param s base string
    *  @param c any character of this string used to cut the base string
    */
    public static String left(final String s, final String c) {
        String retval = null;
        int index;
        int count;

        if (s == null) {
            retval = null;
        } else {
            // A null or empty cut set returns s unchanged.
            if (c == null || c.length() == 0) {
                retval = s;
            } else {
                count = c.length();
                // Characters of c are tried in c's order, not by position in s. Example:
                // left("a-b_c", "_-") is "a-b".
                for (int a = 0; a < count; a++) {
                    index = s.indexOf(c.charAt(a));
                    if (index != -1) {
                        retval = s.substring(0,index);
                        break;
                    }
                    // If no character of c occurs, s is returned whole.
                    retval = s;
                }
            }
        }

        return retval;
    }

    /**
     * Whether or not the given character is an uppercase hex-digit.
     *
     * @param ch A character.
     * @return True if the character is a hex-digit.
     */
    public static final
    boolean isHexDigit(char ch) {
        // Lowercase a-f is rejected, matching the uppercase output of hex().
        return (ch >= '0' && ch <= '9')
            || (ch >= 'A' && ch <= 'F');
    }

    /**
     * Converts the given integer to a hex string of the specified number
     * of digits.
     *
     * @param d An integer.
     * @param digits The number of digits in the output string.
     * @return Output string.
     */
    public static final
    String hex(int d, int digits) {
        String s = "";
        int digit;
        while(digits > 0) {
            // Nibbles are taken from the most significant of the requested digits down, and higher
            // bits are dropped. Example: hex(0x1A3, 2) is "A3", hex(-1, 4) is "FFFF", and digits
            // of 0 or less give "".
            digit = (d >> (--digits * 4)) & 0x0000000f;
            s = s + ((digit > 9) ? (char)('A' + digit - 10)
                     : (char)('0' + digit));
        }
        return s;
    }

    /**
     * Converts the bytes of the given byte array into a hex string.
     *
     * @param b An array of bytes.
     * @param offset Array offset.
     * @param length Number of bytes to show.
     * @return Hex string.
     */
    public static final
    String hex(byte b[], int offset, int length) {
        StringBuffer sbuf = new StringBuffer();
        for(int i=0; i < length; i++)
            sbuf.append(hex(b[offset + i], 2));
        return new String(sbuf);
    }

    /**
     * Converts bytes to a readable array of hex digits, 16 bytes per line.
     *
     * @param buf The string buffer.
     * @param b The array of bytes.
     * @param start The start offset in b.
     * @param end The end offset in b.
     * @param lineSize Unused; lines always hold 16 bytes.
     */
    public static
    void bytesToHexString(StringBuffer buf, byte[] b, int start, int end, int lineSize) {
        for(int i = start; i < end; i++) {
            // Masking with 0xff stops a negative byte from printing as "ffffffff". Digits here are
            // lowercase, unlike hex().
            String s = Integer.toHexString(b[i] & 0xff);
            // Single digits are padded to two: 0x0a prints as "0a".
            if(s.length() == 1) {
                buf.append('0');
                buf.append(s);
            } else {
                buf.append(s);
            }
            // Lines break on the absolute index, not on the count from start. With start 8, the
            // first newline comes after 8 bytes. The last byte is also followed by a space or
            // newline.
            if((i + 1) % 16 == 0)
                buf.append('\n');
            else
                buf.append(' ');
        }
    }
}
