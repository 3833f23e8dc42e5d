/*
 * TextView for one answer option of a choice question. setCellData stores the option, shows its
 * text with a letter icon chosen by index, applies state colours, and stores the option as the
 * view's tag for click handlers. refreshColor maps the value of option.refreshState() to a text
 * colour, and for the correct and wrong states replaces the letter icon with a tick or a cross.
 */
package cn.galvelor.kaoyanzhengzhi.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.question.ChoiceOption;

public class SelectCellView extends TextView {
    private ChoiceOption option;

    public SelectCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setABCDImage(int i) {
        //根据变量 i 的值来设置 leftDrawable 的值
        int leftDrawable = 0;
        // Indexes 0 to 3 map to the A to D icons; any other index leaves the current left drawable
        // as it is.
        switch (i) {
            case 0:
                leftDrawable = R.mipmap.answer_a;
                break;
            case 1:
                leftDrawable = R.mipmap.answer_b;
                break;
            case 2:
                leftDrawable = R.mipmap.answer_c;
                break;
            case 3:
                leftDrawable = R.mipmap.answer_d;
                break;
            default:
                break;
        }
        if (leftDrawable != 0) {
            this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
        }
    }


    public void refreshColor() {
        //1:默认输出黑色, 2:输出蓝色，3:正确为蓝色，4: 错误为红色
        switch (option.refreshState()) {
            case ChoiceOption.STATE_NONE:
                this.setTextColor(Color.BLACK);
                break;
            case ChoiceOption.STATE_SELECTED:
                this.setTextColor(Color.BLUE);
                break;
            case ChoiceOption.STATE_CORRECT:
                this.setTextColor(Color.BLUE);
                this.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right, 0, 0, 0);
                break;
            case ChoiceOption.STATE_WRONG:
                this.setTextColor(Color.RED);
                this.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.false_select, 0, 0, 0);
                break;
        }
    }

    public void setCellData(ChoiceOption option, int i) {
        this.option = option;
        this.setText(option.getText());
        this.setABCDImage(i);
        // The letter icon is set before refreshColor, so a tick or cross can replace it.
        this.refreshColor();
        // SelectViewGroup's click listener reads the option back from this tag.
        this.setTag(this.option);
    }

}
