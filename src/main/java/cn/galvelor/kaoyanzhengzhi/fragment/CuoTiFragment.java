/*
 * Entry screen for wrong-answer review. Two buttons each open WrongActivity, with the question
 * type extra set to single or multiple choice according to the clicked view. The listeners are
 * attached again on every resume.
 */
package cn.galvelor.kaoyanzhengzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.galvelor.kaoyanzhengzhi.Base.VipBaseFragment;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.Wrong.WrongActivity;
import cn.galvelor.kaoyanzhengzhi.question.Question;

public class CuoTiFragment extends VipBaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fg_cuoti, container, false);
    }

    @Override
    public void onResume() {
        // Attaches the same listener on each resume; setting it again just replaces the old one.
        getView().findViewById(R.id.wrong_single).setOnClickListener(clickListener);
        getView().findViewById(R.id.wrong_mult).setOnClickListener(clickListener);
        super.onResume();
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i=new Intent(getActivity(), WrongActivity.class);
            // wrong_single asks for the single questions and wrong_mult for the multi ones. Only
            // these two views get this listener.
            if (v.getId()==R.id.wrong_single){
                i.putExtra(WrongActivity.QUESTION_TYPE_EXTRA,Question.TYPE_SINGLE);
            }else if (v.getId()==R.id.wrong_mult){
                i.putExtra(WrongActivity.QUESTION_TYPE_EXTRA,Question.TYPE_MULTI);
            }
            // A view with any other id would start WrongActivity without the type extra.
            startActivity(i);
        }
    };
}
