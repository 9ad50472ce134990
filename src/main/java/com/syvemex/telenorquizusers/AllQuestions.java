/*
 * Holds the texts of five questions, all passed at once to the constructor and read back one at a
 * time by number through the getters; the class has no setters.
 */
package com.syvemex.telenorquizusers;

/**
 * The texts of the five daily questions.
 */
public class AllQuestions {
    /**
     * The field number matches the question number, counted from 1 to 5.
     */
    String question1, question2, question3, question4, question5;

    /**
     * Null texts are stored as given; nothing is checked here.
     */
    public AllQuestions(String question1, String question2, String question3, String question4, String question5) {
        this.question1 = question1;
        this.question2 = question2;
        this.question3 = question3;
        this.question4 = question4;
        this.question5 = question5;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion3() {
        return question3;
    }

    public String getQuestion4() {
        return question4;
    }

    public String getQuestion5() {
        return question5;
    }
}
