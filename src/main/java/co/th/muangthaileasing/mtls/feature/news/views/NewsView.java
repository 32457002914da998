/*
 * View contract that lets the presenter reach the news fragment.
 */
package co.th.muangthaileasing.mtls.feature.news.views;

public interface NewsView {
    NewsFragment getActivityContext();
}
