/*
 * Looks up installer messages in the resource bundle for the default locale and, in two overloads,
 * fills MessageFormat placeholders. A failed lookup or a failed format gives back the key itself.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class WCUPDIResourceBundleUtils
{
  private static final String S_RESOURCE_BUNDLE_NAME = "com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundle";


  ///////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Method: getLocaleString (String sKey, String sParam)
  //
  ///////////////////////////////////////////////////////////////////////////////////////////////
  public static String getLocaleString (String sKey, String sParam)
  {
    ResourceBundle resourcebundleWS = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
    try
      {
        String sString = resourcebundleWS.getString (sKey);
        // A single argument fills only {0}, so a three-placeholder pattern keeps {1} and {2} as
        // literal text.
        return MessageFormat.format (sString, new String[] {sParam});
      }
    catch (Throwable e)
      {
        // A missing key, a non-string value or a bad pattern returns the key, for example
        // "no.such.key".
        return sKey;
      }

  }

  public static String getLocaleString (String sKey, String[] asParams)
  {
    ResourceBundle resourcebundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
    try
      {
        String sString = resourcebundle.getString (sKey);
        return MessageFormat.format (sString, asParams);
      }
    catch (Throwable e)
      {
        return sKey;
      }

  }

  /**
   * Returns the raw pattern without formatting, so any placeholders stay as written.
   */
  public static String getLocaleString (String sKey)
  {
     ResourceBundle resourcebundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
    try
      {
        String sString = resourcebundle.getString (sKey);
        return sString;
      }
    catch (Throwable e)
      {
        return sKey;
      }

  }
  

}
