/*
 * Empty presenter contract for the about-us screen; declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.moreabout.presenter;

public interface MoreAboutPresenter {
}
