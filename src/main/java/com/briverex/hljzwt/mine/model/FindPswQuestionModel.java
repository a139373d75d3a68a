package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

/**
 * results of /v2/account/password_question: question_type is "1".."3" (fixed questions) or
 * "userDefined" (question holds the text).
 */
public class FindPswQuestionModel implements Serializable {
    private String question_type;
    /**
     * For types "1".."3" the type alone identifies the question. The question text matters only
     * for "userDefined".
     */
    private String question;

    public String getQuestion_type() {
        return question_type;
    }

    public String getQuestion() {
        return question;
    }
}
