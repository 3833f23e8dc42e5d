/*
 * Shows one memorization chapter and lets the user toggle whether it has been recited. The
 * launching intent supplies the chapter name. onCreate inflates the layout, then findChapter looks
 * that name up among the BiBeiCache articles, and showChapter fills in the title, the styled
 * content and the toggle button. findChapter must run before showChapter and the analytics call,
 * because both read the chapter field. Tapping the button flips the chapter's stored flag,
 * repaints the button and reports an event.
 */
package cn.galvelor.kaoyanzhengzhi.BiBei;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.app.util.StatusBarHelper;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiArticle;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiChapter;
import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.data.BiBeiCache;

import java.util.ArrayList;

public class BiBeiActvity extends BaseActivity {
	public static final String EXTRA_CHAPTER_NAME = "ChapterName";
	
	private BiBeiChapter chapter;
	
	/**
	 * Flips the flag through setCompleted, which also writes it to preferences, then repaints the
	 * button and reports the chapter name under the "ChapterBeiSong" event.
	 */
	private View.OnClickListener completeClickListener = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			chapter.setCompleted(!chapter.isCompleted());
			refreshCompleteButton();
			
			CommonUtils.onEvent("BiBei_Chapter", "ChapterBeiSong", chapter.getName());
		}
	};
	
	
	/**
	 * Scans every article and then every chapter in cache order, and returns on the first name
	 * that equals the extra. If two chapters share a name, the earlier one is always chosen. If
	 * nothing matches, the field keeps whatever value it had.
	 */
	private void findChapter() {
		String name = getIntent().getStringExtra(EXTRA_CHAPTER_NAME);
		
		ArrayList<BiBeiArticle> items = BiBeiCache.getInstance().getItems();
		int num_article = items.size();
		for (int i = 0; i < num_article; i++) {
			BiBeiArticle article = items.get(i);
			int num_chap = article.getChapters().size();
			for (int j = 0; j < num_chap; j++) {
				BiBeiChapter chap = article.getChapters().get(j);
				if (chap.getName().equals(name)) {
					this.chapter = chap;
					return;
				}
			}
		}
	}
	
	/**
	 * Content comes from buildContent, so section titles arrive already styled. The button is
	 * refreshed last so its label matches the stored flag.
	 */
	private void showChapter() {
		TextView title = (TextView) findViewById(R.id.chapter_title);
		title.setText(chapter.getName());
		TextView content = (TextView) findViewById(R.id.chapter_content);
		content.setText(chapter.buildContent());
		
		refreshCompleteButton();
	}
	
	/**
	 * Sets the same listener on each call. A recited chapter shows "已背诵" in blue; any other
	 * chapter shows "未背诵" in black.
	 */
	private void refreshCompleteButton() {
		Button button = (Button) findViewById(R.id.chapter_complete);
		button.setOnClickListener(completeClickListener);
		button.setText(chapter.isCompleted() ? "已背诵" : "未背诵");
		button.setTextColor(chapter.isCompleted() ? Color.BLUE : Color.BLACK);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bibei_chapter_layout);
		StatusBarHelper.setStatusBar(this, true, Color.WHITE);
		
		findChapter();
		showChapter();
		
		CommonUtils.onEvent("BiBei_Chapter", "ChapterName", chapter.getName());
	}

}
