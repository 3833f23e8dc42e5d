/*
 * Checks the data layer. It covers the plist parser on inline XML and the asset reader on a file
 * whose 4096-byte boundary splits a UTF-8 character. It also covers the bundled exam years,
 * chapters and articles, and the keeping of wrongly answered questions across simulated process
 * restarts. The parse helper builds a fresh PListXMLParser and PListXMLHandler for each call, so
 * no state carries from one document to the next.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiArticle;
import cn.galvelor.kaoyanzhengzhi.Exam.TestQuestionsActivity;
import cn.galvelor.kaoyanzhengzhi.PDF.FileUtils;
import cn.galvelor.kaoyanzhengzhi.Wrong.WrongActivity;
import cn.galvelor.kaoyanzhengzhi.chapter.ExamChapter;
import cn.galvelor.kaoyanzhengzhi.question.*;
import cn.rensalio.android.xml.plist.PListXMLHandler;
import cn.rensalio.android.xml.plist.PListXMLParser;
import cn.rensalio.android.xml.plist.domain.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plist reader, asset text, the bundled data and the wrong-question book. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTestSupport {

    private static PListObject parse(String xml) {
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        parser.parse(xml);
        // The cast reaches getPlist. The root element is a Dict or a PArray depending on the
        // plist's outermost element, as the casts in readsEachElementType show.
        return ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
    }

    @Test
    public void readsEachElementType() {
        // One document covers an escaped entity, a self-closing empty string and an integer padded
        // with spaces. It also holds an array mixing a string, an integer, a nested dict and an
        // empty array, followed by a key after that array, which checks that the parser returns to
        // the outer dict once the array closes.
        Dict root = (Dict) parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                + "<key>name</key><string>实事求是 &amp; 与时俱进</string><key>empty</key><string/>"
                + "<key>n</key><integer> 42 </integer>"
                + "<key>list</key><array><string>甲</string><integer>-3</integer><dict><key>k</key><string>v</string></dict><array/></array>"
                + "<key>after</key><string>末</string></dict></plist>");
        assertEquals("实事求是 & 与时俱进", root.getConfiguration("name").getValue());
        assertEquals("", root.getConfiguration("empty").getValue());
        // Passing this needs the parser to accept the spaces around 42.
        assertEquals(42, root.getConfigurationInteger("n").getValue());
        assertEquals("末", root.getConfiguration("after").getValue());
        // An absent key gives null rather than an exception.
        assertNull(root.getConfiguration("missing"));
        PArray list = root.getConfigurationArray("list");
        assertEquals(4, list.size());
        assertEquals("甲", ((PString) list.get(0)).getValue());
        assertEquals(-3, ((PInteger) list.get(1)).getValue());
        assertEquals("v", ((Dict) list.get(2)).getConfiguration("k").getValue());
        assertEquals(0, ((PArray) list.get(3)).size());

        PArray rootArray = (PArray) parse("<plist><array><integer>1</integer><integer>2</integer></array></plist>");
        assertEquals(2, ((PInteger) rootArray.get(1)).getValue());
        // A document cut off inside its array must fail with IllegalStateException rather than
        // return a partial tree.
        assertThrows(IllegalStateException.class, () -> parse("<plist><array><integer>1</integer>"));
    }

    /**
     * Reads an asset whole through the application's AssetManager and closes the stream by
     * try-with-resources. It serves as the reference for the text reader and to check PDF headers.
     */
    private static byte[] assetBytes(String path) throws Exception {
        try (InputStream in = BaseMainApplication.getInstance().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void readsChineseAcrossChunkEdges() throws Exception {
        byte[] bytes = assetBytes("Data/BiBei.plist");
        // The file must be longer than one 4096-byte chunk, or the boundary case below would not
        // arise.
        assertTrue(bytes.length > 4096);
        // a UTF-8 continuation byte at 4096: one character is split by the first 4096-byte chunk
        assertEquals(0x80, bytes[4096] & 0xC0);
        String text = FileUtils.readAssetText("Data/BiBei.plist");
        // Decoding the whole byte array at once gives the reference. A reader that decoded each
        // chunk on its own would break the split character and fail this comparison.
        assertEquals(new String(bytes, StandardCharsets.UTF_8), text);
    }

    @Test
    public void loadsBundledData() throws Exception {
        // The bundled data holds two years, the first being 2021. Each year has a single-choice
        // paper and a multi-choice paper that share one group list instance, which assertSame
        // checks.
        ArrayList<ExamYear> years = ExamRepository.getInstance().getYears();
        assertEquals(2, years.size());
        assertEquals("2021", years.get(0).getYear());
        for (ExamYear year : years) {
            ArrayList<ExamPaper> papers = year.getPapers();
            assertEquals(2, papers.size());
            assertEquals(ExamPaper.TYPE_SINGLE, papers.get(0).getType());
            assertEquals(ExamPaper.TYPE_MULTI, papers.get(1).getType());
            assertSame(papers.get(0).getGroups(), papers.get(1).getGroups());
            ArrayList<QuestionGroup> groups = year.getFirstPaper().getGroups();
            assertEquals(3, groups.size());
            // Each header states the question count and points per group, and the third group's
            // header says it is left out of the total.
            assertEquals("单选题:3题   3分", groups.get(0).getHeaderText());
            assertEquals("多选题:2题   4分", groups.get(1).getHeaderText());
            assertEquals("分析题:1题   不计入总分", groups.get(2).getHeaderText());
            assertTrue(year.getFirstPaper().getTypeLabel().startsWith("单项选择题:16题"));
            for (ExamPaper paper : papers) {
                // The PDFs are read as ASCII only to find the %PDF- header and a page object,
                // enough to show that each paper's path names a real PDF asset.
                String pdf = new String(assetBytes(paper.getPdfPath()), StandardCharsets.US_ASCII);
                assertTrue(pdf.startsWith("%PDF-") && pdf.contains("/Type /Page "));
            }
        }

        // Of the two chapters only the first comes from 2021. Its type label joins the group
        // headers with newlines, and its difficulty label counts 5 questions.
        ArrayList<ExamChapter> chapters = ExamChapter.loadAll();
        assertEquals(2, chapters.size());
        assertTrue(chapters.get(0).isFrom2021());
        assertFalse(chapters.get(1).isFrom2021());
        assertEquals("单选题:3题   3分\n多选题:2题   4分\n", chapters.get(0).getTypeLabel());
        assertEquals("本练习难度5.0,总计5题", chapters.get(0).getDifficultyLabel());

        ArrayList<BiBeiArticle> articles = BiBeiArticle.loadArticles();
        assertEquals(2, articles.size());
        assertEquals("马克思主义基本原理", articles.get(0).getName());
        assertEquals("已背诵0%", articles.get(0).getProgress());
        // Marking one chapter completed and loading the articles again shows that progress is kept
        // outside the returned objects: 1 of the article's 2 chapters gives 50%.
        articles.get(0).getChapters().get(0).setCompleted(true);
        assertEquals("已背诵50%", BiBeiArticle.loadArticles().get(0).getProgress());
    }

    /**
     * Toggles every option on and then checks the answer. The test relies on that selection being
     * wrong for both questions it passes in.
     */
    private static void answerWrongly(ChoiceQuestion q) {
        for (ChoiceOption option : q.getOptions())
            option.toggleSelected();
        q.checkAnswer();
    }

    @Test
    public void wrongAnswersSurviveRestart() throws Exception {
        ExamPaper paper = ExamRepository.getInstance().getYears().get(0).getFirstPaper();
        TestQuestionsActivity.currentExam = paper;
        // The static currentExam is assigned before the screen is built, because setup runs the
        // screen's creation at once.
        ActivityController<TestQuestionsActivity> test = Robolectric.buildActivity(TestQuestionsActivity.class).setup();
        ChoiceQuestion single = (ChoiceQuestion) paper.getAllQuestions().get(1);
        // The multi-choice question comes from the second chapter, not from the paper, so the book
        // holds ids from both the 真题 and 专项 sources.
        ChoiceQuestion multi = (ChoiceQuestion) ExamChapter.loadAll().get(1).getAllQuestions().get(5);
        answerWrongly(single);
        answerWrongly(multi);
        test.pause().stop().destroy(); // saves the book

        restartProcess();
        ExamRepository.getInstance(); // the book saved again while only 真题 is loaded keeps 专项's ids
        QuestionStore.getInstance().saveAll();
        restartProcess(); // as after a restart: nothing loaded
        // Opening the wrong book for multi-choice questions is what loads data back. The single
        // list is asserted as well, so the restore covers both types.
        Intent intent = new Intent(BaseMainApplication.getInstance(), WrongActivity.class)
                .putExtra(WrongActivity.QUESTION_TYPE_EXTRA, Question.TYPE_MULTI);
        Robolectric.buildActivity(WrongActivity.class, intent).setup();

        QuestionStore store = QuestionStore.getInstance();
        // Exactly one question of each type is expected, matching the two wrong answers given
        // before the restarts.
        assertEquals(1, store.getSingleQuestions().size());
        Question restored = store.getSingleQuestions().get(0);
        assertEquals(single.getUniqueId(), restored.getUniqueId());
        // the copy that the listed paper shows, not the second paper's orphan copy
        assertSame(ExamRepository.getInstance().getYears().get(0).getFirstPaper().getAllQuestions().get(1), restored);
        assertEquals(1, store.getMultiQuestions().size());
        assertEquals(multi.getUniqueId(), store.getMultiQuestions().get(0).getUniqueId());
    }
}
