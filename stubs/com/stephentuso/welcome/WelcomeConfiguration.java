/*
 * Stand-in for the welcome-pages library (com.stephentuso.welcome, not served here): what the
 * pages show and how they behave, made by its Builder.
 */
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;

public class WelcomeConfiguration {

    final ArrayList<BasicPage> pages = new ArrayList<>();
    String titleFont, descriptionFont, buttonFont;
    int defaultColourRes;
    boolean swipeToDismiss = true, backStepsThroughPages = true, skipButton = true;
    int exitAnimation;

    public static class Builder {

        private final WelcomeConfiguration configuration = new WelcomeConfiguration();

        /**
         * The context is ignored here, while the library's builder keeps it.
         */
        public Builder(Context context) {
        }

        /** Font asset of the titles. */
        public Builder a(String font) {
            configuration.titleFont = font;
            return this;
        }

        /** Font asset of the descriptions. */
        public Builder b(String font) {
            configuration.descriptionFont = font;
            return this;
        }

        /** Font asset of the buttons. */
        public Builder c(String font) {
            configuration.buttonFont = font;
            return this;
        }

        /** Background colour of a page that sets none. */
        public Builder b(int colourRes) {
            configuration.defaultColourRes = colourRes;
            return this;
        }

        public Builder a(BasicPage page) {
            configuration.pages.add(page);
            return this;
        }

        /** Swipe past the last page to dismiss; these pages are not swiped, so it is only kept. */
        public Builder a(boolean swipeToDismiss) {
            configuration.swipeToDismiss = swipeToDismiss;
            return this;
        }

        /** Back goes to the page before instead of leaving. */
        public Builder b(boolean backStepsThroughPages) {
            configuration.backStepsThroughPages = backStepsThroughPages;
            return this;
        }

        /** A Skip button that leaves the pages. */
        public Builder c(boolean skipButton) {
            configuration.skipButton = skipButton;
            return this;
        }

        public Builder a(int exitAnimation) {
            configuration.exitAnimation = exitAnimation;
            return this;
        }

        public WelcomeConfiguration a() {
            return configuration;
        }
    }
}
