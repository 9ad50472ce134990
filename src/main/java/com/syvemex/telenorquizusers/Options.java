/*
 * Holds the texts of four answer options for one question, all passed to the constructor and read
 * back by number through the getters.
 */
package com.syvemex.telenorquizusers;

/**
 * The four options of one question, in the order they are displayed.
 */
public class Options {
    /**
     * Numbering starts at 1, so option_1 is the first option shown and option_4 is the last.
     */
    String option_1, option_2, option_3, option_4;

    public Options(String option_1, String option_2, String option_3, String option_4) {
        this.option_1 = option_1;
        this.option_2 = option_2;
        this.option_3 = option_3;
        this.option_4 = option_4;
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
}
