/*
 * Turns any object into text by handing it to ObjectFormatter.format.
 */
package app.util2;

import app.core.text.ObjectFormatter;

public class TextUtils2 {
  
  public static String toText(Object object) {
    return ObjectFormatter.format(object);
  }

  
}
