/*
 * Holds the Japanese texts for the WebSphere Commerce maintenance and database-update messages, in
 * the form ListResourceBundle expects. ResourceBundle.getBundle picks this class when the locale's
 * language is Japanese and instantiates it reflectively. At the first getString or getObject it
 * calls getContents and indexes the returned rows by key. It carries the same keys as the Spanish
 * and French bundles, so one key resolves to whichever language's text the locale selects. Texts
 * containing {0} take a single argument from the caller, while yes, no and the title are shown as
 * they are.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * The _ja suffix is the part getBundle compares with the requested locale. The class must sit in
 * the same package as its sibling bundles to share their base name.
 */
public class WCUPDIResourceBundle_ja extends ListResourceBundle
{
	/**
	 * Required public no-argument constructor. The default bundle loader creates the instance
	 * through it, and this bundle keeps no state of its own to set up.
	 */
	public WCUPDIResourceBundle_ja()
	{
	}

	/**
	 * Returns the static table without copying it. The superclass calls this lazily, once per
	 * bundle instance, and keeps its own map of the rows.
	 */
	public Object [ ][ ] getContents ()
	{
		// Because the array is static final, every instance of this bundle returns the same rows.
		return resources;
	}

	/**
	 * Rows are {key, text}. In each Japanese sentence {0} sits where the grammar needs it rather
	 * than where it appears in the other languages. MessageFormat places the argument by its index
	 * 0, not by its position, so the caller passes the same single argument for every locale. The
	 * \" escapes put literal quotes around that argument, and none of these texts contains an
	 * apostrophe, so no quote doubling is needed.
	 */
	private static final Object resources[ ][ ] =
{
		{"commerce.instance.text", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u307e\u305f\u306f WebSphere Commerce Payments \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092\u9078\u629e\u3057\u3066?A\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9\u306b\u9069\u7528\u3057\u3066\u304f\u3060\u3055\u3044?B\u307e\u305f\u306f?u?\uff64\u54c1?v\u3092\u9078\u629e\u3057\u3066?\uff7b\u54c1\u30c7\u30a3\u30ec\u30af\u30c8\u30ea?[\u3092?X?V\u3057\u3066\u304f\u3060\u3055\u3044?B"}, 
		{"commerce.instance.title", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9" },
		{"commerce.instance.update.error", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306b\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9\u3092\u9069\u7528\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f?B"},
        {"commerce.instance.update.success", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306b\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9\u3092?\uff73?\ufffd\uff89\u9069\u7528\u3057\u307e\u3057\u305f?B"},
		{"commerce.instance.remove.update.error", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u304b\u3089\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9\u3092?\u605a\u7345\uff85\u304d\u307e\u305b\u3093\u3067\u3057\u305f?B"},
		{"commerce.instance.remove.update.success", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u304b\u3089\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9\u3092?\uff73?\ufffd\uff89?\u605a\u7345\uff75\u307e\u3057\u305f?B"},
		{"commerce.instance.export.success", "Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092 {0} \u30c7\u30a3\u30ec\u30af\u30c8\u30ea?[\u306b?\uff73?\ufffd\uff89\u30a8\u30af\u30b9\u30dd?[\u30c8\u3057\u307e\u3057\u305f?B"}, 
		{"commerce.instance.exxpand.success", "Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092 {0} \u30c7\u30a3\u30ec\u30af\u30c8\u30ea?[\u306b?\uff73?\ufffd\uff89\u5c55\u958b\u3057\u307e\u3057\u305f?B"}, 
		{"commerce.instance.export.error", "Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092 {0} \u30c7\u30a3\u30ec\u30af\u30c8\u30ea?[\u306b\u30a8\u30af\u30b9\u30dd?[\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f?B"},
		{"commerce.instance.expand.error", "Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092 {0} \u30c7\u30a3\u30ec\u30af\u30c8\u30ea?[\u306b\u5c55\u958b\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f?B"},
		{"commerce.instance.not.found", "\u6307\u5b9a\u3057\u305f WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093?B"},
		{"commerce.update.database", "?\uff61?A\u30c7?[\u30bf\u30d9?[\u30b9\u3092?X?V\u3057\u307e\u3059\u304b?" },
		{"commerce.update.no", "\u3044\u3044\u3048" },
		{"commerce.update.yes", "\u306f\u3044" },
		{"commerce.postInstall", "\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9?X?V\u3092\u5b8c\u4e86\u3059\u308b\u306b\u306f?A?u<i>WebSphere Commerce \u30d5\u30a3\u30c3\u30af\u30b9\u30d1\u30c3\u30af \u30a4\u30f3\u30b9\u30c8?[\u30eb?E\u30ac\u30a4\u30c9</i>?v\u306e?w<b>\u30a4\u30f3\u30b9\u30c8?[\u30eb\u5f8c\u306e\u30b9\u30c6\u30c3\u30d7 (Post Installation Steps)</b>?x\u30bb\u30af\u30b7\u30e7\u30f3\u3092\u5b8c\u4e86\u3057\u3066\u304f\u3060\u3055\u3044?B" },
		{"commerce.toolkit.postInstall", "\ufffd\u30f3\u30c6\u30ca\u30f3\u30b9?X?V\u3092\u5b8c\u4e86\u3059\u308b\u306b\u306f?A?u<i>WebSphere Commerce Developer \u30d5\u30a3\u30c3\u30af\u30b9\u30d1\u30c3\u30af \u30a4\u30f3\u30b9\u30c8?[\u30eb?E\u30ac\u30a4\u30c9</i>?v\u306e?w<b>\u30a4\u30f3\u30b9\u30c8?[\u30eb\u5f8c\u306e\u30b9\u30c6\u30c3\u30d7 (Post Installation Steps)</b>?x\u30bb\u30af\u30b7\u30e7\u30f3\u3092\u5b8c\u4e86\u3057\u3066\u304f\u3060\u3055\u3044?B" },
		{"commerce.doc", "?\uff9a\u3057\u304f\u306f?A<i>?uWebSphere Commerce \u30d5\u30a3\u30c3\u30af\u30b9\u30d1\u30c3\u30af \u30a4\u30f3\u30b9\u30c8?[\u30eb?E\u30ac\u30a4\u30c9?v</i>\u3092\u53c2?\uff86\u3057\u3066\u304f\u3060\u3055\u3044?B" },
        {"commerce.toolkit.doc", "?\uff9a\u3057\u304f\u306f?A<i>?uWebSphere Commerce Developer \u30d5\u30a3\u30c3\u30af\u30b9\u30d1\u30c3\u30af \u30a4\u30f3\u30b9\u30c8?[\u30eb?E\u30ac\u30a4\u30c9?v</i>\u3092\u53c2?\uff86\u3057\u3066\u304f\u3060\u3055\u3044?B" },
        {"commerce.database.update.error", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306b\u95a2\u9023\u3057\u305f\u30c7?[\u30bf\u30d9?[\u30b9\u306b?A?X?V\u3092\u9069\u7528\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f?B"},
        {"commerce.database.update.sucess", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306b\u95a2\u9023\u3057\u305f\u30c7?[\u30bf\u30d9?[\u30b9\u306b?A?X?V\u3092?\uff73?\ufffd\uff89\u9069\u7528\u3057\u307e\u3057\u305f?B"},
        {"commerce.database.remove.update.error", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306b\u95a2\u9023\u3057\u305f\u30c7?[\u30bf\u30d9?[\u30b9\u304b\u3089?A?X?V\u3092?\u605a\u7345\uff85\u304d\u307e\u305b\u3093\u3067\u3057\u305f?B"},
        {"commerce.database.remove.update.sucess", "WebSphere Commerce \u30a4\u30f3\u30b9\u30bf\u30f3\u30b9 \"{0}\" \u306b\u95a2\u9023\u3057\u305f\u30c7?[\u30bf\u30d9?[\u30b9\u304b\u3089?A?X?V\u3092?\uff73?\ufffd\uff89?\u605a\u7345\uff75\u307e\u3057\u305f?B"} 
};
}
