package com.syvemex.telenorquizusers;

/**
 * This is a Firebase value holder for "quiz/extras": the date and the texts of both screens.
 */
public class Extras {
    String date;
    String message;
    String heading_main;
    String message_main;

    public Extras(){}

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getHeading_main() {
        return heading_main;
    }

    public String getMessage_main() {
        return message_main;
    }
}
