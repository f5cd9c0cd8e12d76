/*
 * Supplies the zh_TW-locale text for the same message keys, again as a ListResourceBundle table.
 * When getBundle resolves a zh_TW locale it picks this class and links the plain zh bundle as its
 * parent, so any key absent here would be answered from that parent. Both tables hold the same 22
 * keys, so lookups of those keys are satisfied here and never reach the parent.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * <pre>
 *  <b><font face="Arial Unicode MS" size="2">Language Bundle</font></b>
 * 
 */

public class WCUPDIResourceBundle_zh_TW extends ListResourceBundle{

	/**
	 * Rows are key then value, as in the zh table, and the message patterns keep the single {0}
	 * argument slot. Here the quoted arguments use ASCII double quotes, escaped as \" inside the
	 * Java string, with {0} placed between them, so a substituted instance name appears quoted.
	 * Keys must keep the exact spelling shared with the zh table. A key spelled differently here
	 * would not be found under the shared name, and the parent chain would return the zh text
	 * instead.
	 */
	private static final Object[][] resources = {	
			{"commerce.instance.title", "WebSphere Commerce \u5BE6\u4F8B"},
			{"commerce.instance.text", "\u8ACB\u9078\u64C7 WebSphere Commerce \u5BE6\u4F8B\u6216 WebSphere Commerce Payments \u5BE6\u4F8B\uFF0C\u4EE5\u5957\u7528\u7DAD\u8B77\u5C64\u6B21\u3002\u6216\u8005\uFF0C\u8ACB\u9078\u64C7\u300C\u7522\u54C1\u300D\uFF0C\u4EE5\u66F4\u65B0\u7522\u54C1\u76EE\u9304\u3002" },
			{"commerce.update.database", "\u6B64\u6642\u60A8\u60F3\u66F4\u65B0\u8CC7\u6599\u5EAB\u55CE\uFF1F"},
			{"commerce.update.yes", "\u662F"},
			{"commerce.update.no", "\u5426"},
			{"commerce.database.update.error", "\u7121\u6CD5\u5C07\u66F4\u65B0\u9805\u76EE\u5957\u7528\u5230 WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u7684\u76F8\u95DC\u8CC7\u6599\u5EAB\u4E0A\u3002"},
			{"commerce.database.update.sucess", "\u9806\u5229\u5C07\u66F4\u65B0\u9805\u76EE\u5957\u7528\u5230 WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u7684\u76F8\u95DC\u8CC7\u6599\u5EAB\u4E0A\u3002"},
			{"commerce.database.remove.update.error", "\u7121\u6CD5\u5C07\u66F4\u65B0\u9805\u76EE\u5F9E WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u7684\u76F8\u95DC\u8CC7\u6599\u5EAB\u4E2D\u79FB\u9664\u3002"},
			{"commerce.database.remove.update.sucess", "\u9806\u5229\u5C07\u66F4\u65B0\u9805\u76EE\u5F9E WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u7684\u76F8\u95DC\u8CC7\u6599\u5EAB\u4E2D\u79FB\u9664\u3002"},
			{"commerce.instance.update.error", "\u7121\u6CD5\u5C07\u7DAD\u8B77\u5C64\u6B21\u5957\u7528\u5230 WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u4E0A\u3002"},
			{"commerce.instance.update.success", "\u9806\u5229\u5C07\u7DAD\u8B77\u5C64\u6B21\u5957\u7528\u5230 WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u4E0A\u3002"},
			{"commerce.instance.remove.update.error", "\u7121\u6CD5\u5C07\u7DAD\u8B77\u5C64\u6B21\u5F9E WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u4E2D\u79FB\u9664\u3002"},
			{"commerce.instance.remove.update.success", "\u9806\u5229\u5C07\u7DAD\u8B77\u5C64\u6B21\u5F9E WebSphere Commerce \u5BE6\u4F8B \"{0}\" \u4E2D\u79FB\u9664\u3002"},
			{"commerce.instance.not.found", "\u627E\u4E0D\u5230\u6307\u5B9A\u7684 WebSphere Commerce \u5BE6\u4F8B \"{0}\"\u3002"},
			{"commerce.instance.export.error", "\u7121\u6CD5\u5C07 Commerce \u5BE6\u4F8B\u532F\u51FA\u81F3 {0} \u76EE\u9304\u3002"},
			{"commerce.instance.export.success", "\u9806\u5229\u5C07 Commerce \u5BE6\u4F8B\u532F\u51FA\u81F3 {0} \u76EE\u9304\u3002"},
			{"commerce.instance.expand.error", "\u7121\u6CD5\u5C07 Commerce \u5BE6\u4F8B\u5C55\u958B\u81F3 {0} \u76EE\u9304\u3002"},
			{"commerce.instance.exxpand.success", "\u9806\u5229\u5C07 Commerce \u5BE6\u4F8B\u5C55\u958B\u81F3 {0} \u76EE\u9304\u3002"},
			{"commerce.doc", "\u5982\u679C\u9700\u8981\u8A73\u7D30\u8CC7\u8A0A\uFF0C\u8ACB\u53C3\u95B1 <i>WebSphere Commerce \u4FEE\u6B63\u5957\u4EF6\u5B89\u88DD\u624B\u518A</i>\u3002"},
			{"commerce.toolkit.doc", "\u5982\u679C\u9700\u8981\u8A73\u7D30\u8CC7\u8A0A\uFF0C\u8ACB\u53C3\u95B1 <i>WebSphere Commerce Developer \u4FEE\u6B63\u5957\u4EF6\u5B89\u88DD\u624B\u518A</i>\u3002"},
			{"commerce.postInstall", "\u82E5\u8981\u5B8C\u6210\u7DAD\u8B77\u66F4\u65B0\u9805\u76EE\uFF0C\u8ACB\u5B8C\u6210 <i>WebSphere Commerce \u4FEE\u6B63\u5957\u4EF6\u5B89\u88DD\u624B\u518A</i>\u4E2D\u7684<b>\u5F8C\u7F6E\u5B89\u88DD\u6B65\u9A5F</b>\u4E00\u7BC0\u3002"},
			{"commerce.toolkit.postInstall", "\u82E5\u8981\u5B8C\u6210\u7DAD\u8B77\u66F4\u65B0\u9805\u76EE\uFF0C\u8ACB\u5B8C\u6210 <i>WebSphere Commerce Developer \u4FEE\u6B63\u5957\u4EF6\u5B89\u88DD\u624B\u518A</i>\u4E2D\u7684<b>\u5F8C\u7F6E\u5B89\u88DD\u6B65\u9A5F</b>\u4E00\u7BC0\u3002"},
	};
	/**
	 * Called by ListResourceBundle when it first needs its lookup map; that build step rejects a
	 * null key or value with NullPointerException.
	 */
	public Object[][] getContents() {
		// Returns the shared static array directly. The base class puts its pairs into its own
		// map, so later lookups do not re-read this array.
		return resources;
	}
}
