/*
 * Displays one exam paper's PDF from the app assets, and lets VIP users save a copy to the
 * download directory. onCreate resolves the paper from ExamRepository using the year index in the
 * intent. The PDF view and the title then read that paper, so loadExam must run first. The
 * floating button checks VIP status: VIP users get the copy, and other users get a dialog that
 * leads to the VIP info screen.
 */
package cn.galvelor.kaoyanzhengzhi.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.UI.DialogView;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity;
import cn.galvelor.kaoyanzhengzhi.question.ExamPaper;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.ExamYear;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ExaminationDetailActivity extends BaseActivity{
	public static final String EXTRA_EXAM_TYPE = "ExamType";
	
	private ExamPaper exam = null;
	
	private void loadExam() {
		// A missing extra defaults to 0, the first year. Only the first paper of the chosen year
		// is used.
		int exam_type = getIntent().getIntExtra(EXTRA_EXAM_TYPE, 0);
		
		ArrayList<ExamYear> exams = ExamRepository.getInstance().getYears();
		exam = exams.get(exam_type).getFirstPaper();
	}
	
	
	private void setupFab() {
		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserManager.getInstance().isVip()) {
					copyPdfToStorage();
				} else {
					showVipDialog();
				}
			}
		});
	}
	
	private void setupPdfView() {
		PDFView pdfView = findViewById(R.id.pdfView);
		// Loads the paper's asset path with 10 units of spacing between pages, starting on page 0.
		// The render, page, and error callbacks do nothing.
		pdfView.fromAsset(exam.getPdfPath()).spacing(10)
				.onRender(new OnRenderListener() {
					@Override
					public void onInitiallyRendered(int nbPages) {
						
					}
				})
				.onPageChange(new OnPageChangeListener() {
					@Override
					public void onPageChanged(int page, int pageCount) {

					}
				})
				.enableAnnotationRendering(true)
				.onError(new OnErrorListener() {
					@Override
					public void onError(Throwable t) {

					}
				})
				.onPageError(new OnPageErrorListener() {
					@Override
					public void onPageError(int page, Throwable throwable) {
						
					}
				})
				.defaultPage(0)
				.load();
	}
	
	
	private void showTitle() {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(exam.getPaperKey());
	}
	
	/**
	 * Streams the asset into downloadDir/<paperKey>.pdf, replacing any file already there. On an
	 * IOException it shows "下载失败" and returns, so the success toast appears only after a full
	 * copy. The finally block closes whichever streams were opened.
	 */
	private void copyPdfToStorage() {
		
		// 读取pdf文件
		InputStream is = null;
		BufferedOutputStream bs = null;
		FileOutputStream fos = null;
		
		try {
			is = getAssets().open(exam.getPdfPath());
			
			//创建新文件来保存pdf
			File file = new File(BaseMainApplication.downloadDir, exam.getPaperKey() + ".pdf");
			
			//文件已经存在则删除
			if (file.exists()) {
				file.delete();
			}
			
			file.createNewFile();
			
			fos = new FileOutputStream(file);
			bs = new BufferedOutputStream(fos);
			
			//读写pdf
			byte[] bs_tmp = new byte[1024];
			int len;
			while ((len = is.read(bs_tmp)) > 0) {
				bs.write(bs_tmp, 0, len);
			}
			
			is.close();
			bs.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtils.showToast("下载失败");
			return;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				
				if (bs != null) {
					bs.close();
				}
				
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		CommonUtils.showToast("下载成功，请到文件管理器中查看:" + BaseMainApplication.downloadDir);	
	}
	
	/**
	 * Replaces the literal "12元" in the tip string with the current price from UserManager.
	 * Confirming the dialog opens VIPInfoActivity.
	 */
	private void showVipDialog() {
		showTipDialog(getString(R.string.vip_tip).replace("12元", UserManager.getInstance().getPrice() + "元")).setOnConfirmListener(new DialogView.OnConfirmListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(getContext(), VIPInfoActivity.class);
				startActivity(intent);
			}
		});
		
		
	}
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exam_detial);
		
		loadExam();
		setupPdfView();
		showTitle();
		setupBackButton(R.id.back_to_pre);
		setupFab();
	}
}
