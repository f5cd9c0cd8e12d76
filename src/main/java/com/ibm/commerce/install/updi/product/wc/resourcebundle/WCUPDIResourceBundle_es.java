/*
 * Supplies the Spanish text for WebSphere Commerce maintenance, export and database-update
 * messages as a ListResourceBundle. ResourceBundle.getBundle chooses this class for a Spanish
 * locale and creates it through the public no-argument constructor. On the first lookup it calls
 * getContents and loads the key/text rows into its own map. Callers then read each message by key,
 * and texts holding {0} take one argument that is filled in before display.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * The _es suffix after the base name is what getBundle matches to the locale's language. Renaming
 * the class or moving it to another package stops it being found for Spanish.
 */
public class WCUPDIResourceBundle_es extends ListResourceBundle
{
	/**
	 * Must stay public and take no arguments, because getBundle's default loading creates the
	 * bundle reflectively through this constructor.
	 */
	public WCUPDIResourceBundle_es()
	{
	}

	/**
	 * Hands back the static table itself rather than a copy. ListResourceBundle calls this once
	 * per bundle instance and copies the rows into its lookup map, so later getString calls do not
	 * read this array.
	 */
	public Object [ ][ ] getContents ()
	{
		return resources;
	}

	private static final Object resources[ ][ ] =
	{
		{"commerce.instance.text",              "Seleccione la instancia de WebSphere Commerce o de WebSphere Commerce Payments en la hay que aplicar el mantenimiento. O seleccione \"Producto\" para actualizar el directorio del producto."},
		{"commerce.instance.title",             "Instancia de WebSphere Commerce"},
		{"commerce.instance.update.error",      "No se ha podido aplicar el mantenimiento a la instancia de WebSphere Commerce, \"{0}\"."},
		{"commerce.instance.update.success",    "Se ha aplicado satisfactoriamente el mantenimiento a la instancia de WebSphere Commerce, \"{0}\"."},		
		{"commerce.instance.remove.update.error",   "No se ha podido eliminar el mantenimiento de la instancia de WebSphere Commerce, \"{0}\"."},
		{"commerce.instance.remove.update.success", "Se ha eliminado satisfactoriamente el mantenimiento de la instancia de WebSphere Commerce, \"{0}\"."},
		{"commerce.instance.export.success", "La instancia de Commerce se ha exportado satisfactoriamente al directorio {0}."},
		{"commerce.instance.exxpand.success", "La instancia de Commerce se ha ampliado satisfactoriamente al directorio {0}."},
		{"commerce.instance.export.error",      "No se ha podido exportar la instancia de Commerce al directorio {0}."},
		{"commerce.instance.expand.error",      "No se ha podido ampliar la instancia de Commerce al directorio {0}."},
		{"commerce.instance.not.found", "La instancia de WebSphere Commerce especificada, \"{0}\", no se ha podido encontrar."},
		{"commerce.update.database",            "\u2510Desea actualizar la base de datos en este momento?"},
		{"commerce.update.no",                  "No"},
		{"commerce.update.yes",                 "S\u00dd"},
		{"commerce.postInstall",        		"Para completar la actualizaci\u00ben de mantenimiento, complete la secci\u00ben <b>Pasos posteriores a la instalaci\u00ben</b> de la <i>Gu\u00dda de instalaci\u00ben del FixPack de WebSphere Commerce</i>."},
        {"commerce.toolkit.postInstall",        "Para completar la actualizaci\u00ben de mantenimiento, complete la secci\u00ben <b>Pasos posteriores a la instalaci\u00ben</b> de la <i>Gu\u00dda de instalaci\u00ben del FixPack de WebSphere Commerce Developer</i>."},
		{"commerce.doc",             "Para m\u00dfs informaci\u00ben, consulte la <i>Gu\u00dda de instalaci\u00ben del FixPack de WebSphere Commerce</i>."},
        {"commerce.toolkit.doc",             "Para m\u00dfs informaci\u00ben, consulte la <i>Gu\u00dda de instalaci\u00ben del FixPack de WebSphere Commerce Developer</i>."},
        {"commerce.database.update.error",      "No se ha podido aplicar la actualizaci\u00ben en la base de datos asociada a la instancia de WebSphere Commerce, \"{0}\"."},
		{"commerce.database.update.sucess","Se ha aplicado satisfactoriamente la actualizaci\u00ben en la base de datos asociada a la instancia de WebSphere Commerce, \"{0}\"."},
		{"commerce.database.remove.update.error", "No se ha podido eliminar la actualizaci\u00ben de la base de datos asociada a la instancia de WebSphere Commerce, \"{0}\"."},
		{"commerce.database.remove.update.sucess", "Se ha eliminado satisfactoriamente la actualizaci\u00ben de la base de datos asociada a la instancia de WebSphere Commerce, \"{0}\"."}
	};
}
