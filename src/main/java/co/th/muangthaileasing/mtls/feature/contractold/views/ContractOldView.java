/*
 * The view contract for the old-contracts screen, exposing the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.contractold.views;

public interface ContractOldView {
    ContractOldFragment getActivityContext();
}
