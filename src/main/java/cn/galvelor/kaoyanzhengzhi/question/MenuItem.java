/*
 * Row model for a menu list. The one-argument constructor makes a header with only a title, and
 * the two-argument one makes an item with a name and detail. An item may carry an exam paper set
 * afterwards.
 */
package cn.galvelor.kaoyanzhengzhi.question;

public class MenuItem {
	public String title;
	public String name;
	public String detail;
	public int type = TYPE_HEADER;
	private ExamPaper paper;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;

	public MenuItem(String title) {
		super();
		this.title = title;
		this.type = TYPE_HEADER;
	}

	public MenuItem(String name, String detail) {
		super();
		this.name = name;
		this.detail = detail;
		this.type = TYPE_ITEM;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}

	public ExamPaper getPaper() {
		return paper;
	}

	public static int getViewType() {
		return TYPE_ITEM;
	}

	public void setPaper(ExamPaper paper) {
		this.paper = paper;
	}



}
