/*
 * Contract through which the FAQ fragment is reached as the view.
 */
package co.th.muangthaileasing.mtls.feature.faq.views;

public interface FAQView {
    FAQFragment getActivityContext();
}
