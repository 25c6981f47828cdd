/*
 * Shows four buttons. Each one opens NewsActivity with a "newsname" extra that names the chosen
 * page, and the fragment itself handles every button's click.
 */
package com.bellenor.hipupiano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.NewsActivity;

/**
 * 搜索界面
 */
public class FragmentSearch extends Fragment implements View.OnClickListener {


    private Button btnExam1, btnExam2, btnExam3, btnExam4;

    /**
     * Set by every click before the intent is built, so it always holds the latest title.
     */
    private String mNewsName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null);
        btnExam1 = (Button) view.findViewById(R.id.btnExam1);
        btnExam2 = (Button) view.findViewById(R.id.btnExam2);
        btnExam3 = (Button) view.findViewById(R.id.btnExam3);
        btnExam4 = (Button) view.findViewById(R.id.btnExam4);

        btnExam1.setOnClickListener(this);
        btnExam2.setOnClickListener(this);
        btnExam3.setOnClickListener(this);
        btnExam4.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked button's id to a page title. Any other id falls to default and gets the
        // same title as the first button.
        switch (v.getId()) {
            case R.id.btnExam1:
                mNewsName = "考级简章";
                break;
            case R.id.btnExam2:
                mNewsName = "考场查询";
                break;
            case R.id.btnExam3:
                mNewsName = "考级成绩";
                break;
            case R.id.btnExam4:
                mNewsName = "考级指导";
                break;
            default:
                mNewsName = "考级简章";
                break;
        }
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        // NewsActivity must read the "newsname" key.
        intent.putExtra("newsname", mNewsName);
        getActivity().startActivity(intent);
        // Called right after startActivity so these two animations replace the default transition.
        getActivity().overridePendingTransition(R.anim.anim_push_left_in,
                R.anim.anim_push_left_out);
    }
}
