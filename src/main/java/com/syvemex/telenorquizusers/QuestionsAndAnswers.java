/*
 * Holds six text values: questions, answers, a message, a date, a note and a main-menu message.
 * The full constructor assigns them all, and the getters only read them because the class has no
 * setters. The empty constructor leaves every field null.
 */
package com.syvemex.telenorquizusers;

public class QuestionsAndAnswers {
    String questions;
    String answers;
    String message;
    String date;
    String note;
    String mainMenuMessage;

    public QuestionsAndAnswers(){

    }

    public QuestionsAndAnswers(String questions, String answers, String message, String date, String note, String mainMenuMessage) {
        this.questions = questions;
        this.answers = answers;
        this.message = message;
        this.date = date;
        this.note = note;
        this.mainMenuMessage = mainMenuMessage;
    }

    public String getNote(){
        return note;
    }

    public String getMainMenuMessage() {
        return mainMenuMessage;
    }

    public String getQuestions() { return questions;    }

    public String getAnswers() { return answers;  }

    public String getMessage() { return message; }

    public String getDate() { return date; }
}
