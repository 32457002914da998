/*
 * View contract for the More tab, asking only for the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.more.views;

public interface MoreView {
    MoreFragment getActivityContext();
}
