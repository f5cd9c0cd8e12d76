package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * Italian bundle selected by the "_it" suffix. Keys are matched exactly against the other locale
 * bundles, and any absent key is served from the parent bundle.
 */
public class WCUPDIResourceBundle_it extends ListResourceBundle
{
	/**
	 * Needed public and argument-free so getBundle can create the bundle by reflection.
	 */
	public WCUPDIResourceBundle_it()
	{
	}

	/**
	 * Returns the static array itself. ListResourceBundle builds its lookup map from it once, on
	 * first access, so the rows are read only then.
	 */
	public Object [ ][ ] getContents ()
	{
		return resources;
	}

	/**
	 * Rows are {key, text}, and the row order does not affect lookup. A null entry throws
	 * NullPointerException on first lookup, and a duplicate key keeps the last row. A message that
	 * the caller formats with MessageFormat (one holding {0}) writes an apostrophe as two quotes,
	 * which print as one; the others keep a single quote. The "+" joins
	 * two literals into one string at compile time, so the entry is still a single message.
	 */
	private static final Object resources[ ][ ] =
{
            {"commerce.instance.text", 
            "Selezionare l'istanza WebSphere Commerce o WebSphere Commerce Payments per applicare la manutenzione. Oppure selezionare \"Prodott\" per aggiornare la directory del prodotto."},
            {"commerce.instance.title", "Istanza WebSphere Commerce"},
            {"commerce.instance.update.error", 
            "Errore durante l''applicazione della manutenzione all''istanza WebSphere Commerce, \"{0}\"."},
            {"commerce.instance.update.success", 
            "La manutenzione \u00e8 stata applicata correttamente all''istanza WebSphere Commerce, \"{0}\"."},                           
            {"commerce.instance.remove.update.error", 
            "Errore durante la rimozione della manutenzione dall''istanza WebSphere Commerce, \"{0}\"."},
            {"commerce.instance.remove.update.success", 
            "Manutenzione rimossa correttamente dall''istanza WebSphere Commerce, \"{0}\"."}, 
			{"commerce.instance.export.error", "Errore durante l''esportazione dell''istanza Commerce nella directory {0}."},
			{"commerce.instance.export.success", "Istanza Commerce esportata correttamente nella directory {0}."},
			{"commerce.instance.exxpand.success", "Istanza Commerce espansa correttamente nella directory {0}."},
			{"commerce.instance.expand.error",
				"Errore durante l''espansione dell''istanza Commerce nella directory {0}."},				 
  			{"commerce.instance.not.found",
                "L''istanza di WebSphere Commerce specificata, \"{0}\", non pu\u00f2 essere trovata."},
           {"commerce.update.database", "Si desidera aggiornare il database ora?" },
            {"commerce.update.no", "No" },
            {"commerce.update.yes", "SI" },
            {"commerce.postInstall", "Per terminare l'aggiornamento di manutenzione, completare la sezione <b>Post Installation Steps</b> in <i>WebSphere Commerce Fix Pack Installation Guide</i>." },
            {"commerce.toolkit.postInstall", "Per terminare l'aggiornamento di manutenzione, completare la sezione <b>Post Installation Steps</b> in <i>WebSphere Commerce Developer Fix Pack Installation Guide</i>." },
            {"commerce.doc", "Per ulteriori informazioni, consultare <i>WebSphere Commerce Fix Pack Installation" +
            " Guide</i>." },
            {"commerce.toolkit.doc", "Per ulteriori informazioni, consultare <i>WebSphere Commerce Developer Fix Pack Installation" +
            " Guide</i>." },
         {"commerce.database.update.error", 
                "Errore durante l''aggiornamento applicato al database associato all''istanza WebSphere Commerce, \"{0}\"."},
            {"commerce.database.update.sucess", 
                "Aggiornamento applicato correttamente al database associato all''istanza WebSphere Commerce, \"{0}\"."},                           
                {"commerce.database.remove.update.error", 
                "Errore durante la rimozione dell''aggiornamento dal database associato all''istanza WebSphere Commerce, \"{0}\"."},
                {"commerce.database.remove.update.sucess", 
                "Rimozione applicata correttamente dal database associato all''istanza WebSphere Commerce, \"{0}\"."}
	};
}
