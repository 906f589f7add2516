/*
 * Shows one free-text or numeric survey question and turns the typed text into a SurveyAnswer.
 * newInstance stores the question and a numeric flag in the arguments, and onCreateView reads the
 * question back and makes a fresh answer. onViewCreated picks the keyboard type, and
 * collectAnswer, which needs the view, hides the keyboard and fills in the answer.
 */
package com.veldavex.sdk.ui.activity.surveys.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldavex.sdk.AppResources;
import com.veldavex.sdk.model.Questions;
import com.veldavex.sdk.model.SurveyAnswer;

public class InputQuestionFragment extends QuestionFragment {

    public static String QUESTION_KEY = "input_question_key";
    public static String NUMERIC_KEY = "input_numeric_key";
    private Questions question;
    private EditText input;
    private SurveyAnswer answer;

    /**
     * The question is also set on the field directly, but onCreateView overwrites it from the
     * arguments, so the arguments are what count.
     */
    public static InputQuestionFragment newInstance(Questions question, boolean numeric) {
        InputQuestionFragment f = new InputQuestionFragment();
        f.question = question;
        Bundle args = new Bundle();
        args.putSerializable(QUESTION_KEY, question);
        args.putBoolean(NUMERIC_KEY, numeric);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // the question from the arguments, which a fragment restored after a re-creation keeps too
        question = (Questions) getArguments().getSerializable(QUESTION_KEY);
        answer = new SurveyAnswer(question.getId(), question.getType());
        return inflater.inflate(AppResources.Layouts.ot_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        boolean numeric = getArguments().getBoolean(NUMERIC_KEY);
        TextView questionTXT = (TextView) view.findViewById(AppResources.Ids.input_question_txt);
        input = (EditText) view.findViewById(AppResources.Ids.input_answer_edit);
        // A numeric question asks the soft keyboard for digits; any other question gets a plain
        // text keyboard.
        if (numeric) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        questionTXT.setText(question.getText());
    }

    @Override
    public SurveyAnswer collectAnswer() {

        // With no focused view there is no window token to pass, so hiding the keyboard is
        // skipped.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String text = input.getText().toString().trim();
        answer.setAnswer(text);
        // Whitespace-only input trims to empty and is not marked answered here. For example, " 42
        // " is stored as "42" and the answer is marked answered.
        if (!text.isEmpty()) {
            answer.setAnswered(true);
        }
        return answer;
    }

}
