/*
 * Stand-in for the welcome-pages library (com.stephentuso.welcome, not served here): one page, an
 * image, a title and a description on a background colour.
 */
package com.stephentuso.welcome;

public class BasicPage {

    final int drawableRes;
    final String title, description;
    int colourRes;
    boolean parallax;

    public BasicPage(int drawableRes, String title, String description) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.description = description;
    }

    /** Parallax of the image; the pages here do not scroll, so it is only kept. */
    public BasicPage a(boolean parallax) {
        this.parallax = parallax;
        return this;
    }

    /** Background colour. */
    public BasicPage d(int colourRes) {
        this.colourRes = colourRes;
        return this;
    }
}
