/*
 * Supplies the Korean (ko) entries of the WCUPDIResourceBundle family: a fixed table of message
 * keys and texts that java.util.ListResourceBundle serves when ResourceBundle.getBundle resolves a
 * ko locale. A key missing here, such as commerce.update.msg, is looked up in the parent bundles
 * of the chain that getBundle builds.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

public class WCUPDIResourceBundle_ko extends ListResourceBundle
{		
	/**
	 * ListResourceBundle calls this on the first lookup to build its key map, and it returns the
	 * same static array on every call.
	 */
	public Object[][] getContents()
	{
		return resources;
	}	

	/**
	 * Each row is a String key and its text. Keys must be unique, non-null and spelled exactly as
	 * callers request them, including commerce.instance.exxpand.success and the sucess keys.
	 * Markers such as {0} come back unfilled, so the caller supplies the instance name or
	 * directory. The text is stored as literal characters, so the source must be read with the
	 * encoding it was saved in.
	 */
	private static final Object[][] resources = {
	    {"commerce.database.remove.update.error", "WebSphere Commerce 인스턴스 \"{0}\"과(와) 연관된 데이터베이스에서 갱신을 제거하는 데 실패했습니다."},
	    {"commerce.database.remove.update.sucess", "WebSphere Commerce 인스턴스 \"{0}\"과(와) 연관된 데이터베이스에서 갱신이 제거되었습니다."},
	    {"commerce.database.update.error", "WebSphere Commerce 인스턴스 \"{0}\"과(와) 연관된 데이터베이스로 갱신을 적용하는 데 실패했습니다."},
	    {"commerce.database.update.sucess", "WebSphere Commerce 인스턴스 \"{0}\"과(와) 연관된 데이터베이스로 갱신이 적용되었습니다."},
	    {"commerce.doc", "추가 정보는 <i>WebSphere Commerce Fix Pack 설치 안내서</i>를 참조하십시오."},
	    {"commerce.instance.expand.error", "Commerce 인스턴스를 {0} 디렉토리로 펼치는 데 실패했습니다."},
	    {"commerce.instance.export.error", "Commerce 인스턴스를 {0} 디렉토리로 반출하는 데 실패했습니다."},
	    {"commerce.instance.export.success", "Commerce 인스턴스가 {0} 디렉토리로 반출되었습니다."},
	    {"commerce.instance.exxpand.success", "Commerce 인스턴스가 {0} 디렉토리로 펼쳐졌습니다."},
	    {"commerce.instance.not.found", "지정된 WebSphere Commerce 인스턴스 \"{0}\"을(를) 찾을 수 없습니다."},
	    {"commerce.instance.remove.update.error", "WebSphere Commerce 인스턴스 \"{0}\"에서 유지보수를 제거하는 데 실패했습니다."},
	    {"commerce.instance.remove.update.success", "WebSphere Commerce 인스턴스 \"{0}\"에서 유지보수가 제거되었습니다."},
	    {"commerce.instance.text", "WebSphere Commerce 인스턴스 또는 WebSphere Commerce Payments 인스턴스를 선택하여 유지보수를 적용하십시오. 또는 \"상품\"을 선택하여 상품 디렉토리를 갱신하십시오."},
	    {"commerce.instance.title", "WebSphere Commerce 인스턴스"},
	    {"commerce.instance.update.error", "유지보수를 WebSphere Commerce 인스턴스 \"{0}\"에 적용하는 데 실패했습니다."},
	    {"commerce.instance.update.success", "유지보수가 WebSphere Commerce 인스턴스 \"{0}\"에 적용되었습니다."},
	    {"commerce.postInstall", "유지보수 갱신을 완료하려면 <i>WebSphere Commerce Fix Pack 설치 안내서</i>의 <b>설치 후 단계</b> 절을 완료하십시오."},
	    {"commerce.toolkit.doc", "추가 정보는 <i>WebSphere Commerce Developer Fix Pack 설치 안내서</i>를 참조하십시오."},
	    {"commerce.toolkit.postInstall", "유지보수 갱신을 완료하려면 <i>WebSphere Commerce Developer Fix Pack 설치 안내서</i>의 <b>설치 후 단계</b> 절을 완료하십시오."},
	    {"commerce.update.database", "지금 갱신하시겠습니까?"}, {"commerce.update.no", "아니오"},
		{"commerce.update.yes","예"},
	};
}
