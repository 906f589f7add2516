/*
 * Shows one survey question as a list of checkboxes, one per offered answer, and collects the
 * values of the ticked ones. The question travels in the fragment arguments, and onCreateView
 * reads it back, makes a fresh answer and keeps the parent container. onViewCreated builds the
 * boxes in answer order, and collectAnswer maps each ticked box back to its answer by position.
 */
package com.veldavex.sdk.ui.activity.surveys.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldavex.sdk.AppResources;
import com.veldavex.sdk.model.Answer;
import com.veldavex.sdk.model.Questions;
import com.veldavex.sdk.model.SurveyAnswer;
import com.veldavex.sdk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectQuestionFragment extends QuestionFragment {

    public static String QUESTION_KEY = "multi_question_key";
    private Questions question;
    private LinearLayout checkboxLayout;
    private SurveyAnswer answer;
    /**
     * Parent from onCreateView; each checkbox is inflated against it but is not attached to it.
     */
    private ViewGroup container;

    public static MultiSelectQuestionFragment newInstance(Questions question) {
        MultiSelectQuestionFragment f = new MultiSelectQuestionFragment();
        f.question = question;
        Bundle args = new Bundle();
        args.putSerializable(QUESTION_KEY, question);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // the question from the arguments, which a fragment restored after a re-creation keeps too
        question = (Questions) getArguments().getSerializable(QUESTION_KEY);
        answer = new SurveyAnswer(question.getId(), question.getType());
        this.container = container;
        return inflater.inflate(AppResources.Layouts.ot_multiselect_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkboxLayout = (LinearLayout) view.findViewById(AppResources.Ids.checkbox_layout);
        TextView questionTXT = (TextView) view.findViewById(AppResources.Ids.multiselect_question_txt);
        questionTXT.setText(question.getText());
        addCheckboxes(view);
    }

    private void addCheckboxes(View view) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Gives 5 dp of space above every checkbox, converted to pixels for this screen's density.
        int totalMargin = DisplayUtils.dpToPx(getActivity(), 5.0F);
        for (int i = 0; i < question.getAnswers().size(); i++) {
            CheckBox cb = (CheckBox) layoutInflater.inflate(AppResources.Layouts.ot_checkbox, container, false);
            Answer a = question.getAnswers().get(i);
            cb.setText(a.getText());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, totalMargin, 0, 0);
            cb.setLayoutParams(params);
            // Boxes are added in the order of question.getAnswers(), so child i stands for answer
            // i, and collectAnswer depends on this.
            checkboxLayout.addView(cb);
        }

    }

    @Override
    public SurveyAnswer collectAnswer() {

        List<String> responses = new ArrayList<>();
        // Each child is cast to CheckBox and looked up as answer i, so the layout must hold only
        // these boxes, in order.
        for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) checkboxLayout.getChildAt(i);
            if (cb.isChecked()) {
                Answer answer = question.getAnswers().get(i);
                // The answer's value is recorded, not its shown text. For example, ticking the
                // first and third of three boxes gives those two values in that order.
                responses.add(answer.getValue());

            }
        }
        answer.setSelectedAnswers(responses);
        // With nothing ticked, the empty list is still stored, but the answer is not marked
        // answered here.
        if (responses.size() > 0) {
            answer.setAnswered(true);
        }
        return answer;
    }

}
