/*
 * Supplies the zh-locale text for the maintenance installer as a fixed table of message keys and
 * strings, using the standard ListResourceBundle contract. ResourceBundle.getBundle selects this
 * class for the zh language by its name suffix and calls getContents. Later getString lookups are
 * answered from the map built from that table. The table is static and never reassigned, so every
 * instance serves the same pairs.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * <pre>
 *  <b><font face="Arial Unicode MS" size="2">Language Bundle</font></b>
 * 
 */

public class WCUPDIResourceBundle_zh extends ListResourceBundle{

	/**
	 * Each row is a two-element pair, key first and localized value second; a null in either slot
	 * makes the bundle's lookup build throw NullPointerException. Keys must be matched exactly as
	 * spelled, including commerce.database.update.sucess and commerce.instance.exxpand.success.
	 * Values holding {0} are patterns with a single argument, such as an instance name or a
	 * directory, that the caller substitutes before display. The last four values carry inline <i>
	 * tags, and the two postInstall values also carry <b>.
	 */
	private static final Object[][] resources = {	
			{"commerce.instance.title", "WebSphere Commerce \u5B9E\u4F8B"},
			{"commerce.instance.text", "\u9009\u62E9 WebSphere Commerce \u5B9E\u4F8B\u6216 WebSphere Commerce Payments \u5B9E\u4F8B\u4EE5\u5E94\u7528\u7EF4\u62A4\u3002\u6216\u8005\u9009\u62E9\u201C\u4EA7\u54C1\u201D\u4EE5\u66F4\u65B0\u4EA7\u54C1\u76EE\u5F55\u3002" },
			{"commerce.update.database", "\u8981\u5728\u6B64\u65F6\u66F4\u65B0\u6570\u636E\u5E93\u5417\uFF1F"},
			{"commerce.update.yes", "\u662F"},
			{"commerce.update.no", "\u5426"},
			{"commerce.database.update.error", "\u5C06\u66F4\u65B0\u5E94\u7528\u4E8E\u4E0E WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u5173\u8054\u7684\u6570\u636E\u5E93\u5931\u8D25\u3002"},
			{"commerce.database.update.sucess", "\u5DF2\u6210\u529F\u5C06\u66F4\u65B0\u5E94\u7528\u4E8E\u4E0E WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u5173\u8054\u7684\u6570\u636E\u5E93\u3002"},
			{"commerce.database.remove.update.error", "\u4ECE\u4E0E WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u5173\u8054\u7684\u6570\u636E\u5E93\u9664\u53BB\u66F4\u65B0\u5931\u8D25\u3002"},
			{"commerce.database.remove.update.sucess", "\u5DF2\u6210\u529F\u4ECE\u4E0E WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u5173\u8054\u7684\u6570\u636E\u5E93\u9664\u53BB\u66F4\u65B0\u3002"},
			{"commerce.instance.update.error", "\u5BF9 WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u5E94\u7528\u7EF4\u62A4\u5931\u8D25\u3002"},
			{"commerce.instance.update.success", "\u5DF2\u6210\u529F\u5BF9 WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u5E94\u7528\u7EF4\u62A4\u3002"},
			{"commerce.instance.remove.update.error", "\u4ECE WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u9664\u53BB\u7EF4\u62A4\u5931\u8D25\u3002"},
			{"commerce.instance.remove.update.success", "\u5DF2\u6210\u529F\u4ECE WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u9664\u53BB\u7EF4\u62A4\u3002"},
			{"commerce.instance.not.found", "\u627E\u4E0D\u5230\u6240\u6307\u5B9A\u7684 WebSphere Commerce \u5B9E\u4F8B\u201C{0}\u201D\u3002"},
			{"commerce.instance.export.error", "\u5C06 Commerce \u5B9E\u4F8B\u5BFC\u51FA\u5230 {0} \u76EE\u5F55\u5931\u8D25\u3002"},
			{"commerce.instance.export.success", "\u5DF2\u6210\u529F\u5C06 Commerce \u5B9E\u4F8B\u5BFC\u51FA\u5230 {0} \u76EE\u5F55\u3002"},
			{"commerce.instance.expand.error", "\u5C06 Commerce \u5B9E\u4F8B\u6269\u5C55\u5230 {0} \u76EE\u5F55\u5931\u8D25\u3002"},
			{"commerce.instance.exxpand.success", "\u5DF2\u6210\u529F\u5C06 Commerce \u5B9E\u4F8B\u6269\u5C55\u5230 {0} \u76EE\u5F55\u3002"},
			{"commerce.doc", "\u5173\u4E8E\u66F4\u591A\u4FE1\u606F\uFF0C\u8BF7\u53C2\u9605\u201C<i>WebSphere Commerce Fix Pack Installation Guide</i>\u201D\u3002"},
			{"commerce.toolkit.doc", "\u5173\u4E8E\u66F4\u591A\u4FE1\u606F\uFF0C\u8BF7\u53C2\u9605\u201C<i>WebSphere Commerce Developer Fix Pack Installation Guide</i>\u201D\u3002"},
			{"commerce.postInstall", "\u8981\u5B8C\u6210\u7EF4\u62A4\u66F4\u65B0\uFF0C\u8BF7\u6309\u7167\u201C<i>WebSphere Commerce Fix Pack Installation Guide</i>\u201D\u4E2D\u7684\u201C<b>Post Installation Steps</b>\u201D\u90E8\u5206\u5B8C\u6210\u64CD\u4F5C\u3002"},
			{"commerce.toolkit.postInstall", "\u8981\u5B8C\u6210\u7EF4\u62A4\u66F4\u65B0\uFF0C\u8BF7\u6309\u7167\u201C<i>WebSphere Commerce Developer Fix Pack Installation Guide</i>\u201D\u4E2D\u7684\u201C<b>Post Installation Steps</b>\u201D\u90E8\u5206\u5B8C\u6210\u64CD\u4F5C\u3002"},
	};
	/**
	 * ListResourceBundle calls this lazily, on the first lookup or key listing, to fill its
	 * key-to-value map.
	 */
	public Object[][] getContents() {
		// Hands back the static array itself rather than a copy, so the same rows back every
		// instance of this bundle.
		return resources;
	}
}
