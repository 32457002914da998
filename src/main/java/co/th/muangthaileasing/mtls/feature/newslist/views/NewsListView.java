/*
 * View contract for the news list screen, returning the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.newslist.views;

public interface NewsListView {
    NewsListFragment getActivityContext();
}
