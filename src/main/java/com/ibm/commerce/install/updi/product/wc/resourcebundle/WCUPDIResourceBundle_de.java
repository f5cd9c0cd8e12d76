/*
 * Supplies German text for part of the installer messages, and getBundle picks it when the default
 * locale is German. Keys missing here, such as the program name or the disk-space error, resolve
 * from the base bundle through the parent chain, so German users see those messages in English.
 * Non-ASCII letters are written as Unicode escape sequences so the source stays ASCII.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * A key found only here, such as commerce.instance.expand.error, resolves only under a German
 * locale. Under any other locale the helper methods return the key string itself.
 */
public class WCUPDIResourceBundle_de extends ListResourceBundle
{
  /* (non-Javadoc)
   * @see java.util.ListResourceBundle#getContents()
   */
  public Object[][] getContents()
  {
    // Returns the shared table, which ListResourceBundle reads once into its key map. Any
    // apostrophe added to these patterns would need doubling for MessageFormat. The quoted
    // instance name in each message comes from argument {0}.
    return resources;
  }

  /** resources string */
  private static final Object[][] resources =
  {
    { "commerce.database.update.sucess", "Das Update wurde erfolgreich auf die Datenbank angewendet, die dem WebSphere Commerce-Exemplar \"{0}\" zugeordnet ist." },
    { "commerce.database.update.error", "Das Update konnte nicht auf die Datenbank angewendet werden, die dem WebSphere Commerce-Exemplar \"{0}\" zugeordnet ist." },
  
    { "commerce.database.remove.update.sucess", "Das Update wurde erfolgreich aus der Datenbank entfernt, die dem WebSphere Commerce-Exemplar \"{0}\" zugeordnet ist." },
    { "commerce.database.remove.update.error", "Das Update konnte nicht aus der Datenbank entfernt werden, die dem WebSphere Commerce-Exemplar \"{0}\" zugeordnet ist." },
  
    { "commerce.instance.update.success", "Die Wartung wurde erfolgreich auf das WebSphere Commerce-Exemplar \"{0}\" angewendet." },
    { "commerce.instance.update.error", "Die Wartung konnte nicht auf das WebSphere Commerce-Exemplar \"{0}\" angewendet werden." },
  
    { "commerce.instance.remove.update.success", "Die Wartung wurde erfolgreich vom WebSphere Commerce-Exemplar \"{0}\" entfernt." },
    { "commerce.instance.remove.update.error", "Die Wartung konnte nicht vom WebSphere Commerce-Exemplar \"{0}\" entfernt werden." },
  
    { "commerce.instance.export.success", "Das Commerce-Exemplar wurde erfolgreich in das Verzeichnis {0} exportiert." },
    { "commerce.instance.export.error", "Das Commerce-Exemplar konnte nicht in das Verzeichnis {0} exportiert werden." },
  
    { "commerce.instance.exxpand.success", "Das Commerce-Exemplar wurde erfolgreich im Verzeichnis {0} erweitert." },
    { "commerce.instance.expand.error", "Das Commerce-Exemplar konnte nicht im Verzeichnis {0} erweitert werden." },
  
    { "commerce.instance.not.found", "Das angegebene WebSphere Commerce-Exemplar \"{0}\" kann nicht gefunden werden." },
    { "commerce.doc", "Weitere Informationen finden Sie im <i>WebSphere Commerce FixPack-Installationshandbuch</i>." },
    { "commerce.toolkit.doc", "Weitere Informationen finden Sie im <i>WebSphere Commerce Developer FixPack-Installationshandbuch</i>." },
  
    { "commerce.postInstall", "Um das Wartungs-Update erfolgreich abzuschlie\u00dfen, f\u00fchren Sie die im Abschnitt <b>Schritte nach der Installation</b> im <i>WebSphere Commerce FixPack-Installationshandbuch</i> beschriebenen Anweisungen aus." },
    { "commerce.toolkit.postInstall", "Um das Wartungs-Update erfolgreich abzuschlie\u00dfen, f\u00fchren Sie die im Abschnitt <b>Schritte nach der Installation</b> im <i>WebSphere Commerce Developer FixPack-Installationshandbuch</i> beschriebenen Anweisungen aus." },
  
    { "commerce.update.database", "Soll die Datenbank jetzt aktualisiert werden?"},
    { "commerce.update.yes", "Ja"},
    { "commerce.update.no", "Nein"},

    { "commerce.instance.text","W\u00e4hlen Sie das WebSphere Commerce-Exemplar oder das WebSphere Commerce Payments-Exemplar aus, das gewartet werden soll. Oder w\u00e4hlen Sie \"Produkt\" aus, um das Produktverzeichnis zu aktualisieren." },
  
    { "commerce.instance.title","WebSphere Commerce-Exemplar" },
  
  };
}
