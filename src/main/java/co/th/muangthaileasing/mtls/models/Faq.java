/*
 * Question-and-answer record whose isMore flag can be read directly or through its accessors.
 */
package co.th.muangthaileasing.mtls.models;

public class Faq {
    public int faqid;
    public String question;
    public String answer;

    public boolean isMore(){ return isMore; }

    public void setMore( boolean more ){ isMore = more; }

    public boolean isMore;
}
