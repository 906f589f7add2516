/*
 * Base for survey question screens, each handing back its answer through collectAnswer.
 */
package com.veldavex.sdk.ui.activity.surveys.fragments;

import android.app.Fragment;

import com.veldavex.sdk.model.SurveyAnswer;

public abstract class QuestionFragment extends Fragment {

    public abstract SurveyAnswer collectAnswer();
}
