/*
 * Describes one walkthrough page as three resource ids: a drawable plus title and body strings.
 * IntroAdapter reads these to fill the page's image and its two text views.
 */
package co.th.muangthaileasing.mtls.feature.intro.model;

public class Intro {
    private int mImageRes;
    private int mTitle;
    private int mContent;

    public Intro(int imageRes, int title, int content) {
        mImageRes = imageRes;
        mTitle = title;
        mContent = content;
    }

    public int getContent() {
        return mContent;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public int getTitle() {
        return mTitle;
    }

    public void setContent(int content) {
        mContent = content;
    }

    public void setImageRes(int imageRes) {
        mImageRes = imageRes;
    }

    public void setTitle(int title) {
        mTitle = title;
    }
}
