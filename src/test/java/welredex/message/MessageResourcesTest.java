/*
 * Formats every message of the root bundle in five languages with three string arguments. It
 * checks that no text keeps a {n} placeholder, that the bundle has at least 120 keys, and that two
 * texts come out as expected.
 */
package welredex.message;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import welredex.common.DefaultResourceBundle;

class MessageResourcesTest {

  @Test
  void everyMessageFormatsInEveryLanguage() {
    ResourceBundle master = ResourceBundle.getBundle("welredex.message.MessageResources", Locale.ROOT);
    Locale[] locales = { Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.JAPANESE, Locale.CHINESE };
    Object[] args = { "A0", "A1", "A2" };
    int count = 0;
    for (Enumeration keys = master.getKeys(); keys.hasMoreElements(); count++) {
      String key = (String) keys.nextElement();
      DefaultResourceBundle.Message msg = (DefaultResourceBundle.Message) master.getObject(key);
      for (Locale locale : locales) {
        String text = msg.format(locale, args);
        // With (?s) the pattern spans line breaks. It matches any text that still holds a
        // placeholder made of one digit in braces, such as {0}.
        assertFalse(text.matches("(?s).*\\{\\d\\}.*"), key + " " + locale + ": " + text);
      }
    }
    // A floor of 120 catches a bundle that loads but has lost most of its keys.
    assertTrue(count >= 120);
    // The French text must end with the first argument, A0.
    assertTrue(MessageResources.NATIVE_CONN_CLASS_NOT_FOUND.format(Locale.FRENCH, args)
      .matches("Impossible d'\u00e9tablir .*: A0"));
    // This text ends with literal braces. They pass the placeholder check above because they hold
    // no lone digit.
    assertTrue(MessageResources.JAVA_VM_OUT_OF_MEMORY.format(Locale.ENGLISH, args).endsWith("{ -Xmx 512M }"));
  }
}
