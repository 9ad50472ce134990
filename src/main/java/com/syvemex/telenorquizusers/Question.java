package com.syvemex.telenorquizusers;

/**
 * This is a Firebase value holder for one quiz question. The empty constructor lets getValue build
 * instances; the fields are named as the database keys.
 */
public class Question {
    String question;
    String option_1, option_2, option_3, option_4;
    String correctAns;

    public Question(){}

    public String getQuestion() {
        return question;
    }

    public String getOption_1() {
        return option_1;
    }

    public String getOption_2() {
        return option_2;
    }

    public String getOption_3() {
        return option_3;
    }

    public String getOption_4() {
        return option_4;
    }

    public String getCorrectAns() {
        return correctAns;
    }
}
