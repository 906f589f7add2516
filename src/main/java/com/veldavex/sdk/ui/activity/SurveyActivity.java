/*
 * Runs one survey in a screen. On creation it requests the survey named by the intent's key, and
 * show turns each question into a fragment in one container, tracked in page. The next button
 * calls submit, which reads every fragment's answer into the shared AnswerStore and sends them
 * with the same key, but only when all are answered. The reply goes back to show, so each page
 * replaces the last. A missing or empty question list ends the survey by opening the redirect URL
 * in a browser and finishing, and errors from either request appear in the message view.
 */
package com.veldavex.sdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldavex.sdk.R;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.Questions;
import com.veldavex.sdk.model.SurveyAnswer;
import com.veldavex.sdk.model.SurveyData;
import com.veldavex.sdk.model.enums.AnswerType;
import com.veldavex.sdk.network.task.SurveyResponse;
import com.veldavex.sdk.network.task.SurveySubmitter;
import com.veldavex.sdk.ui.activity.surveys.answers.AnswerStore;
import com.veldavex.sdk.ui.activity.surveys.fragments.InputQuestionFragment;
import com.veldavex.sdk.ui.activity.surveys.fragments.MultiSelectQuestionFragment;
import com.veldavex.sdk.ui.activity.surveys.fragments.QuestionFragment;
import com.veldavex.sdk.ui.activity.surveys.fragments.SwitchQuestionFragment;
import com.veldavex.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One survey: it shows the questions of each page, checks that each is answered, sends the answers and goes
 * on to the next page or to the survey's closing page.
 */
public class SurveyActivity extends Activity {

    /**
     * Name of the intent extra read in onCreate; the key it carries is sent with the survey
     * request and with every submission.
     */
    public static final String KEY = "survey_key";

    /**
     * Fragments of the current page in the order they were added; submit reads answers in this
     * order, and show removes exactly these before adding the next page.
     */
    private final List<QuestionFragment> page = new ArrayList<>();
    private TextView message;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_survey);
        key = getIntent().getStringExtra(KEY);
        message = (TextView) findViewById(R.id.ot_survey_message);
        findViewById(R.id.ot_survey_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The request can fail in two ways: synchronously by throwing OTException, or later
        // through onError. Both end in the same message.
        try {
            new SurveyResponse().request(new SurveyResponse.SurveyCallback() {
                @Override
                public void onSuccess(SurveyResponse.SurveyResult result) {
                    show(result.getQuestions(), result.getRedirectUrl());
                }

                @Override
                public void onError(OTException e) {
                    showMessage(e.getMessage());
                }
            }, key);
        } catch (OTException e) {
            showMessage(e.getMessage());
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // after a re-creation the restored questions make up the page until the survey's page arrives again
        if (fragment instanceof QuestionFragment && !page.contains(fragment)) {
            page.add((QuestionFragment) fragment);
        }
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    private void show(List<Questions> questions, String redirectUrl) {
        // No questions means the survey is over: a reply with an empty list opens its redirect URL
        // and closes this screen without touching the fragments.
        if (questions == null || questions.isEmpty()) {
            SdkUtils.openInWebBrowser(this, Uri.parse(redirectUrl));
            finish();
            return;
        }
        // The old fragments are removed in the same transaction that adds the new ones, so the
        // container never shows two pages at once, and page is cleared so submit never reads a
        // removed fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (QuestionFragment fragment : page) {
            transaction.remove(fragment);
        }
        page.clear();
        for (Questions question : questions) {
            QuestionFragment fragment;
            // SINGLE_PUNCH gets a switch and MULTI_PUNCH a multi-select. Every other type gets a
            // text input, which is numeric only for NUMERIC.
            if (question.getType() == AnswerType.SINGLE_PUNCH) {
                fragment = SwitchQuestionFragment.newInstance(question);
            } else if (question.getType() == AnswerType.MULTI_PUNCH) {
                fragment = MultiSelectQuestionFragment.newInstance(question);
            } else {
                fragment = InputQuestionFragment.newInstance(question, question.getType() == AnswerType.NUMERIC);
            }
            page.add(fragment);
            transaction.add(R.id.ot_survey_question, fragment);
        }
        transaction.commit();
    }

    private void submit() {
        AnswerStore store = AnswerStore.getInstance();
        // The store is a shared instance, so it is emptied first, and what is sent is built only
        // from this page's fragments.
        store.clear();
        for (QuestionFragment fragment : page) {
            SurveyAnswer answer = fragment.collectAnswer();
            // The first unanswered question stops the loop and nothing is sent; the store keeps
            // the answers gathered before it until the next tap clears it.
            if (!answer.isAnswered()) {
                showMessage(getString(R.string.ot_unanswered));
                return;
            }
            store.addAnswer(answer);
        }
        // Hides any earlier warning, such as the unanswered one, before sending.
        message.setVisibility(View.GONE);
        // The reply carries either the next page or, with an empty list, the redirect that ends
        // the survey, so show handles both.
        new SurveySubmitter().submitAnswers(store.getAnswers(), key, new SurveySubmitter.SurveySubmitListener() {
            @Override
            public void onSurvey(SurveyData result) {
                show(result.getQuestions(), result.getRedirectUrl());
            }

            @Override
            public void onError(OTException error) {
                showMessage(error.getMessage());
            }
        });
    }
}
