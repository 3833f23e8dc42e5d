/*
 * Holds one chapter: its name, its sections in order, and a recited flag that persists in the
 * application's shared preferences. The flag is stored under the chapter name as its key. The
 * constructor parses the ChapterContent sections and then reads the stored flag, so the state
 * comes back every time the chapter is rebuilt. setCompleted updates the flag in memory and in
 * preferences. buildContent joins the sections into one styled text.
 */
package cn.galvelor.kaoyanzhengzhi.BiBei.data;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import cn.galvelor.app.BaseMainApplication;
import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;

import java.util.ArrayList;

public class BiBeiChapter {
	private String name;
	private ArrayList<BiBeiSection> sections = new ArrayList<>();
	private boolean completed = false;
	
	public BiBeiChapter(Dict dict) {
		this.name = dict.getConfiguration("ChapterName").getValue();
		parseSections(dict.getConfigurationArray("ChapterContent"));
		// Must run after name is assigned, because the name is the preference key. Chapters with
		// the same name share one flag.
		loadCompleted();
	}
	
	private void parseSections(PArray sections) {
		int num_section = sections.size();
		for (int i = 0; i < num_section; i++) {
			Dict section_dict = (Dict) sections.get(i);
			this.sections.add(new BiBeiSection(section_dict));
		}
	}
	
	private void loadCompleted () {
		completed = BaseMainApplication.getInstance().getPreferences().getBoolean(name, false);
	}
	
	/**
	 * For each section it appends the title, then a newline, then the unstyled content. The span
	 * bounds are the builder length before and after the title; for example, a 4-character title
	 * on an empty builder spans 0 to 4. Nothing separates one section's content from the next
	 * title.
	 */
	public SpannableStringBuilder buildContent() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		int num_section = sections.size();
		for (int i = 0; i < num_section; i++) {
			BiBeiSection section = sections.get(i);
			int start = builder.length();
			builder.append(section.getTitle());
			int end = builder.length();
			
			builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append("\n");
			builder.append(section.getContent());
		}

		return builder;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	/**
	 * Writes under the same name key that loadCompleted reads, so the value survives until the
	 * chapter is next constructed.
	 */
	public void setCompleted(boolean completed) {
		this.completed = completed;
		
		SharedPreferences pref = BaseMainApplication.getInstance().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(name, completed);
		editor.commit();
		editor.apply();
	}
}
