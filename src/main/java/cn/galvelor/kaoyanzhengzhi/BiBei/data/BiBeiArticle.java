/*
 * Builds the memorization content tree from the bundled plist asset Data/BiBei.plist. loadArticles
 * parses the file into a root dict and reads its AllArticle array, creating one BiBeiArticle per
 * entry. Each article reads its name and passes its AllChapter array to parseChapters, which
 * creates BiBeiChapter objects in plist order. getProgress then reports how many of those chapters
 * are marked as recited.
 */
package cn.galvelor.kaoyanzhengzhi.BiBei.data;

import cn.galvelor.kaoyanzhengzhi.PDF.FileUtils;
import cn.rensalio.android.xml.plist.PListXMLHandler;
import cn.rensalio.android.xml.plist.PListXMLParser;
import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;

import java.util.ArrayList;

public class BiBeiArticle {
	private String name;
	private ArrayList<BiBeiChapter> chapters = new ArrayList<>();
	
	/**
	 * The key "ArcitleName" must match the plist spelling exactly as written.
	 */
	public BiBeiArticle (Dict dict) {
		this.name = dict.getConfiguration("ArcitleName").getValue();
		parseChapters(dict.getConfigurationArray("AllChapter"));
	}
	

	public static final ArrayList<BiBeiArticle> loadArticles() {
		ArrayList<BiBeiArticle> articles = new ArrayList<>();
		
		Dict dict = loadArticleDict();
		// Each entry is cast to Dict, so any other element type in AllArticle throws
		// ClassCastException.
		PArray article_array = dict.getConfigurationArray("AllArticle");
		
		int num_article = article_array.size();
		for (int i = 0; i < num_article; i++) {
			Dict article_dict = (Dict) article_array.get(i);
			articles.add(new BiBeiArticle(article_dict));
		}
		
		return articles;
	}
	
	/**
	 * The string returned by readAssetText is handed to the parser as is. An IllegalStateException
	 * from parsing is only printed, and the root element is read afterwards anyway.
	 */
	private static final Dict loadArticleDict() {
		String xml = FileUtils.readAssetText("Data/BiBei.plist");

	    PListXMLParser parser = new PListXMLParser();
	    parser.setHandler(new PListXMLHandler());
	    try {
			parser.parse(xml);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	    return (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
	}
	
	/**
	 * Chapters are appended in array order, and BiBeiActvity's name lookup relies on that order.
	 */
	private void parseChapters(PArray chapter_array) {
		int num_chapter = chapter_array.size();
		for (int i = 0; i < num_chapter; i++) {
			Dict chapter_dict = (Dict) chapter_array.get(i);
			chapters.add(new BiBeiChapter(chapter_dict));
		}
	}
	
	public ArrayList<BiBeiChapter> getChapters() {
		return chapters;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Gives an integer percentage that is truncated, not rounded. For example, 1 of 3 chapters
	 * gives 1*100/3 = 33, shown as "已背诵33%". Multiplying before dividing matters, because 1/3*100
	 * would give 0.
	 */
	public String getProgress() {
		int completed = 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).isCompleted()) {
				completed++;
			}
		}
		return "已背诵" + completed * 100 / chapters.size() + "%";
	}
}
