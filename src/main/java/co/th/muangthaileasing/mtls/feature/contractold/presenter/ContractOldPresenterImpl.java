/*
 * A presenter for the old-contracts screen; it keeps the view given to its constructor and defines
 * no operations yet.
 */
package co.th.muangthaileasing.mtls.feature.contractold.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.contractold.views.ContractOldView;

public class ContractOldPresenterImpl extends BasePresenter implements ContractOldPresenter {
        private ContractOldView mView;

        public ContractOldPresenterImpl(ContractOldView view){
                mView = view;
        }
}
