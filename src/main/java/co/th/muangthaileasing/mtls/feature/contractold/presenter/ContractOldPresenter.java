/*
 * An empty presenter contract for the old-contracts screen, with no methods yet.
 */
package co.th.muangthaileasing.mtls.feature.contractold.presenter;

public interface ContractOldPresenter {
}
