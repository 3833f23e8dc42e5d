/*
 * Builds practice chapters from a bundled plist. loadAll reads the chapter index asset and turns
 * each dict in its "All" array into an ExamChapter. Each constructor reads year, title, detail and
 * a file name, then loads that chapter's question groups from its own plist under Data/. The
 * chapter list is static, so a non-empty result is parsed once and then shared by every caller.
 * Display labels are built from the loaded groups and the text fields, with literal backslash-n
 * sequences turned into real line breaks.
 */
package cn.galvelor.kaoyanzhengzhi.chapter;

import cn.galvelor.kaoyanzhengzhi.PDF.FileUtils;
import cn.galvelor.kaoyanzhengzhi.question.ExamPaper;
import cn.rensalio.android.xml.plist.PListXMLHandler;
import cn.rensalio.android.xml.plist.PListXMLParser;
import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;

import java.util.ArrayList;

public class ExamChapter extends ExamPaper {
    /**
     * Filled by loadAll and shared by all callers; nothing in this class clears it.
     */
    static private ArrayList<ExamChapter> chapters=new ArrayList<>();


    private String title;
    private String detail;
    private String filePath;
    /**
     * Read and written through isFrom2021/setFrom2021; loadAll sets it true only for the entry at
     * index 0.
     */
    private boolean free=false;

    public ExamChapter(Dict dict) {
        super();

        // year is not declared in this class, so it is the inherited ExamPaper field.
        year =dict.getConfiguration("year").getValue();
        title=dict.getConfiguration("title").getValue();
        detail=dict.getConfiguration("detail").getValue();
        // A "file" value of "abc" becomes "Data/abc.plist".
        filePath="Data/"+dict.getConfiguration("file").getValue()+".plist";
        // Must come after filePath is assigned, because load passes filePath to loadGroups.
        load();
    }

    public ExamChapter(Dict dict, String name, String path) {
        // Only superclass state is set here; title, detail and filePath stay null, and the label
        // methods below read them.
        super(dict, name, path);
    }

    // Parses the chapter list from the bundled plist once; only the first chapter is free.
    public static ArrayList<ExamChapter> loadAll(){
        // Because the empty case is also checked, a load that produced zero chapters is attempted
        // again on the next call.
        if (chapters==null || chapters.size()==0) {
            String file = FileUtils.readAssetText("Data/zhuanxiang.plist");
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(new PListXMLHandler());
            try {
                // An IllegalStateException is only printed; the handler's plist is still read
                // afterwards.
                parser.parse(file);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            PListXMLHandler handlerXML = (PListXMLHandler) parser.getHandler();
            Dict dict = (Dict) handlerXML.getPlist().getRootElement();
            PArray zhuanxiangArr = dict.getConfigurationArray("All");
            int count = zhuanxiangArr.size();


            for (int i = 0; i < count; i++) {
                ExamChapter c=new ExamChapter((Dict) zhuanxiangArr.get(i));
                c.setFrom2021(i==0);
                chapters.add(c);
            }
        }
        return chapters;


    }
    /**
     * Sums getQuestionCount over the groups filled by loadGroups; groups of 50, 80 and 70
     * questions give 200.
     */
    private int countQuestions(){
        int ret=0;
        int count=groups.size();
        for (int i=0;i<count;i++){
            ret+=groups.get(i).getQuestionCount();
        }
        return ret;
    }
    private void load() {
        loadGroups(filePath);
    }

    @Override
    public String getPaperName(){
        return detail.replace("\\n","\n");
    }
    @Override
    public String getDifficultyLabel(){
        // The count is recomputed on every call rather than cached.
        return "本练习难度5.0,总计"+countQuestions()+"题";
    }

    @Override
    public String getTypeLabel() {
        // Puts each group header on its own line, with a newline also after the last one.
        StringBuilder sb=new StringBuilder();
        int count=groups.size();
        for (int i=0;i<count;i++){
            sb.append(groups.get(i).getHeaderText()+"\n");
        }
        return sb.toString();
    }



    @Override
    public String getTitle(){
        // The "(200题)" suffix is fixed text and does not come from countQuestions.
        return title.replace("\\n","\n")+"(200题)";
    }


    @Override
    public boolean isFrom2021(){
        return free;
    }
    @Override
    public void setFrom2021(boolean value){
        free=value;

    }


    public String getDetail() {
        return detail.replace("\\n","\n");
    }

    /**
     * Checks run in order and the first match wins, so a title containing both 马克思 and 毛泽东 maps to
     * 马哲; with no match the whole title is returned.
     */
    public String getCategory() {
        if (title.contains("代史")){
            return "史纲";
        }
        if (title.contains("法律")){
            return "思修";
        }
        if (title.contains("政策")){
            return "时政";
        }

        if (title.contains("马克思")){
            return "马哲";
        }
        if (title.contains("毛泽东")){
            return "毛概";
        }
        return title;
    }
}
