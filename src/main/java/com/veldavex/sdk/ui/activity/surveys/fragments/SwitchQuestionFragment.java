/*
 * Shows one survey question as a group of radio buttons, one per offered answer, with the first
 * one preselected, and reports the chosen answer's value. The question travels in the fragment
 * arguments, and onCreateView reads it back, makes a fresh answer and keeps the parent container.
 * onViewCreated fills the radio group, and collectAnswer maps the checked button back to its
 * answer by position.
 */
package com.veldavex.sdk.ui.activity.surveys.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldavex.sdk.AppResources;
import com.veldavex.sdk.model.Answer;
import com.veldavex.sdk.model.Questions;
import com.veldavex.sdk.model.SurveyAnswer;
import com.veldavex.sdk.util.DisplayUtils;

public class SwitchQuestionFragment extends QuestionFragment {

    public static String QUESTION_KEY = "switch_question_key";
    private Questions question;
    private RadioGroup radioGroup;
    private SurveyAnswer answer;
    private ViewGroup container;

    public static SwitchQuestionFragment newInstance(Questions question) {
        SwitchQuestionFragment f = new SwitchQuestionFragment();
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
        return inflater.inflate(AppResources.Layouts.ot_switch_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView questionTXT = (TextView) view.findViewById(AppResources.Ids.switch_question_txt);
        questionTXT.setText(question.getText());
        addRadioButtons(view);
    }

    private void addRadioButtons(View view) {

        // Gives a 5 dp gap above each button, converted to pixels for this screen.
        int totalMargin = DisplayUtils.dpToPx(getActivity(), 5.0F);
        radioGroup = (RadioGroup) view.findViewById(AppResources.Ids.radio_group);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < question.getAnswers().size(); i++) {
            RadioButton rb = (RadioButton) layoutInflater.inflate(AppResources.Layouts.ot_radio_button, container, false);
            Answer a = question.getAnswers().get(i);
            rb.setText(a.getText());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, totalMargin, 0, 0);
            rb.setLayoutParams(params);
            // Buttons are added in answer order, so child i matches answer i, which collectAnswer
            // relies on. The RadioGroup keeps at most one of them checked.
            radioGroup.addView(rb);
        }
        // Checking the first button up front means a choice exists whenever there is at least one
        // answer. With no answers, the group stays empty.
        if (question.getAnswers().size() > 0) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
            rb.setChecked(true);
        }

    }

    @Override
    public SurveyAnswer collectAnswer() {

        // Scans every button rather than stopping at a match, and the group allows one checked
        // button, so at most one value is set.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (rb.isChecked()) {
                Answer answer = question.getAnswers().get(i);
                this.answer.setAnswer(answer.getValue());
            }
        }
        // Marked answered even when no button is checked, such as for a question with no answers,
        // in which case setAnswer is never called.
        this.answer.setAnswered(true);
        return this.answer;
    }

}
