/*
 * View contract for the news details screen, returning the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.newsdetails.views;

public interface NewsDetailsView {
    NewsDetailsFragment getActivityContext();
}
