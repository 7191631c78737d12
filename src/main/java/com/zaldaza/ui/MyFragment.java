/*
 * Shows one question per page. newInstance packs the TiKu, its 1-based page number and the page
 * total into the fragment's arguments. onCreateView binds the views and listeners, and onResume
 * calls initData to fill the texts each time the page comes back into view. Tapping a reveal label
 * shows only the answer or only the analysis, while checking any option shows both at once.
 */
package com.zaldaza.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldaza.R;
import com.zaldaza.entity.TiKu;

import java.util.ArrayList;

public class MyFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Bound in onCreateView, so initData and the listeners need the view to exist.
     */
    TextView index, totleIndex, title, answer, analysis, displayAnswer, displayAnalysis;
    RadioButton rbA, rbB, rbC, rbD, rbE;
    RadioGroup rg;

    /**
     * Read from the arguments in onCreateView and again in initData.
     */
    TiKu entity;
    int id, totle;

    /**
     * "dao" holds the parcelable question, "id" the 1-based page number, "totle" the page count.
     */
    public static MyFragment newInstance(TiKu entity,int index,int totle){
        MyFragment f = new MyFragment();
        Bundle args = new Bundle();
        args.putParcelable("dao",entity);
        args.putInt("id",index);
        args.putInt("totle",totle);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        index = view.findViewById(R.id.index);
        totleIndex = view.findViewById(R.id.totleIndex);
        title = view.findViewById(R.id.title);
        answer = view.findViewById(R.id.answer);
        analysis = view.findViewById(R.id.analysis);
        displayAnswer = view.findViewById(R.id.display_answer);
        displayAnalysis = view.findViewById(R.id.display_analysis);
        rg = view.findViewById(R.id.rgSelect);
        rbA = view.findViewById(R.id.radio0);
        rbB = view.findViewById(R.id.radio1);
        rbC = view.findViewById(R.id.radio2);
        rbD = view.findViewById(R.id.radio3);
        rbE = view.findViewById(R.id.radio4);


        // Read here as well so that the click and check listeners have a question before onResume
        // runs. clearCheck comes before the listener is attached, so clearing cannot reveal
        // anything.
        entity = (TiKu) getArguments().get("dao");
        //清除RadioGroup的选中状态
        rg.clearCheck();
        //设置选中改变监听
        rg.setOnCheckedChangeListener(this);

        displayAnswer.setOnClickListener(this);
        displayAnalysis.setOnClickListener(this);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page number, title and options are set again each time the
        // page returns.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.display_answer:
                answer.setVisibility(View.VISIBLE);
                answer.setText(entity.getAnswer());
                break;
            case R.id.display_analysis:
                analysis.setVisibility(View.VISIBLE);
                // A null analysis is shown as "略".
                analysis.setText(entity.getAnalysis() == null ? "略" : entity.getAnalysis());
                break;
            default:
                // Only the two reveal labels have this listener, so other ids are ignored.
                return;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        answer.setVisibility(View.VISIBLE);
        analysis.setVisibility(View.VISIBLE);
        answer.setText(entity.getAnswer());
        analysis.setText(entity.getAnalysis() == null ? "略" : entity.getAnalysis());

    }

    /*
    数据，内容
     */
    public void initData() {

        Bundle bundle = getArguments();
        // Without arguments the views keep the texts from the layout.
        if(bundle!=null){

            entity = (TiKu) bundle.get("dao");
            id = bundle.getInt("id");
            totle = bundle.getInt("totle");
            index.setText("" + id);
            totleIndex.setText("" + totle);

            title.setText(entity.getTitle());
            // Needs at least five parts, because the options A to E use list indices 0 to 4.
            ArrayList<String> list = handleXuanXiang();
            rbA.setText("A、" + list.get(0));
            rbB.setText("B、" + list.get(1));
            rbC.setText("C、" + list.get(2));
            rbD.setText("D、" + list.get(3));
            rbE.setText("E、" + list.get(4));

        }
    }



    //处理选项
    public ArrayList<String> handleXuanXiang() {
        ArrayList<String> list = new ArrayList<>();
        // split takes a regex, but "/~@/" holds no special characters, so it splits on that
        // literal. Each part then drops its first seven characters, and a shorter part makes
        // substring throw.
        String arr[] = entity.getXuanxiang().split("/~@/");
        for (String s : arr) {
            list.add(s.substring(7));
        }
        return list;
    }


}
