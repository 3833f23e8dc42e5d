/*
 * Holds one titled block of chapter text, read from the SectionTitle and SectionContent entries of
 * its plist dict.
 */
package cn.galvelor.kaoyanzhengzhi.BiBei.data;

import cn.rensalio.android.xml.plist.domain.Dict;

public class BiBeiSection {
	private String title;
	private String content;
	
	public BiBeiSection(Dict dict) {
		this.title = dict.getConfiguration("SectionTitle").getValue();
		this.content = dict.getConfiguration("SectionContent").getValue();
	}
	
	public String getContent() {
		return content;
	}
	
	public String getTitle() {
		return title;
	}
}
