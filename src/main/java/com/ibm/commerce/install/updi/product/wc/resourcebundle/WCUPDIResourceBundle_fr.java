/*
 * Gives the French wording of the same WebSphere Commerce maintenance messages as a
 * ListResourceBundle. getBundle selects it for a French locale, builds it with the no-argument
 * constructor, and on first use loads the rows from getContents into a map. Lookups go by key, and
 * a text holding {0} is a pattern whose single argument is substituted by the caller.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * getBundle finds this class only by the _fr suffix on the bundle's base name. Keeping the package
 * and base name unchanged is what ties it to the French locale.
 */
public class WCUPDIResourceBundle_fr extends ListResourceBundle
{
	/**
	 * getBundle's reflective creation needs this public, argument-free constructor. Adding
	 * parameters or narrowing its access makes loading for French fail.
	 */
	public WCUPDIResourceBundle_fr()
	{
	}

	/**
	 * Returns the shared static array directly. ListResourceBundle reads it once per instance when
	 * it builds its internal map.
	 */
	public Object [ ][ ] getContents ()
	{
		return resources;
	}
     /**
      * Texts with {0} write an apostrophe as '' because MessageFormat prints '' as one quote, so
      * update.error with argument demo gives L'application … "demo" a échoué. Texts without {0},
      * such as commerce.instance.text and commerce.doc, keep a single ' and read correctly only
      * when shown as they are. Passed through MessageFormat, that quote would start a quoted
      * section instead.
      */
     private static final Object resources[ ][ ] =
{
	 {"commerce.instance.text", 
        "S\u00dalectionnez l'instance WebSphere Commerce ou WebSphere Commerce Payments \u00d3 laquelle appliquer la maintenance. Sinon, s\u00dalectionnez \"Produit\" pour mettre \u00d3 jour le r\u00dapertoire du produit."},
	 {"commerce.instance.title", "Instance WebSphere Commerce"},
	 {"commerce.instance.update.error",
        "L''application des op\u00darations de maintenance \u00d3 l''instance WebSphere Commerce \"{0}\" a \u00dachou\u00da."},
     {"commerce.instance.update.success",
	    "L''application des op\u00darations de maintenance \u00d3 l''instance WebSphere Commerce \"{0}\" a abouti."}, 
	{"commerce.instance.remove.update.error", 
        "Le retrait des donn\u00daes des op\u00darations de maintenance de l''instance WebSphere Commerce  \"{0}\" a \u00dachou\u00da."},
	{"commerce.instance.remove.update.success", 
        "Le retrait des donn\u00daes des op\u00darations de maintenance de l''instance WebSphere Commerce  \"{0}\" a abouti."}, 
	{"commerce.instance.export.success",
        "L''exportation de l''instance Commerce vers le r\u00dapertoire {0} a abouti."},
	{"commerce.instance.exxpand.success",
	    "Expansion r\u00daussie de l''instance Commerce dans le r\u00dapertoire {0}."},
	{"commerce.instance.export.error",
        "Echec de l''exportation de l''instance Commerce vers le r\u00dapertoire {0}."},
	{"commerce.instance.expand.error",
        "Echec de l''expansion de l''instance Commerce dans le r\u00dapertoire {0}."},
	{"commerce.instance.not.found",
        "L''instance WebSphere Commerce sp\u00dacifi\u00dae, \"{0}\", est introuvable."},
	{"commerce.update.database", "Souhaitez-vous mettre \u00d3 jour la base de donn\u00daes maintenant ?" },
	{"commerce.update.no", "Non" },
	{"commerce.update.yes", "Oui" },
	{"commerce.postInstall", "Pour terminer la mise \u00d3 jour de maintenance, compl\u00datez la section intitul\u00dae <b>Post Installation Steps</b> dans le manuel <i>WebSphere Commerce Fix Pack Installation Guide</i>." },
    {"commerce.toolkit.postInstall", "Pour terminer la mise \u00d3 jour de maintenance, compl\u00datez la section intitul\u00dae <b>Post Installation Steps</b> dans le manuel <i>WebSphere Commerce Developer Fix Pack Installation Guide</i>." },
	{"commerce.doc", "Pour plus d'informations, consultez le manuel <i>WebSphere Commerce Fix Pack Installation Guide</i>." }, 
    {"commerce.toolkit.doc", "Pour plus d'informations, voir le manuel <i>WebSphere Commerce Developer Fix Pack Installation Guide</i>." }, 
    {"commerce.database.update.error",
        "La mise \u00d3 jour de la base de donn\u00daes associ\u00dae \u00d3 l''instance WebSphere Commerce \"{0}\" a \u00dachou\u00da."},
    {"commerce.database.update.sucess",
	    "La mise \u00d3 jour de la base de donn\u00daes associ\u00dae \u00d3 l''instance WebSphere Commerce \"{0}\" a abouti."}, 
	{"commerce.database.remove.update.error", 
        "La suppression de la mise \u00d3 jour de la base de donn\u00daes associ\u00dae \u00d3 l''instance WebSphere Commerce \"{0}\" a \u00dachou\u00da."},
	{"commerce.database.remove.update.sucess", 
        "La suppression de la mise \u00d3 jour de la base de donn\u00daes associ\u00dae \u00d3 l''instance WebSphere Commerce \"{0}\" a abouti."} 
};
}
