/*
 * Empty presenter contract for the contact screen; declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.morecontact.presenter;

public interface ContactPresenter {
}
