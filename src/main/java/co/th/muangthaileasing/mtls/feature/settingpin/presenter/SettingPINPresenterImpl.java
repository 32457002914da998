/*
 * Presenter for the PIN screen that only keeps the view passed to its constructor and adds no
 * behaviour of its own.
 */
package co.th.muangthaileasing.mtls.feature.settingpin.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.settingpin.view.SettingPINView;

public class SettingPINPresenterImpl extends BasePresenter implements SettingPINPresenter {

    /**
     * The view given at construction, never replaced afterwards.
     */
    private SettingPINView mView;

    public SettingPINPresenterImpl(SettingPINView view){
        mView = view;
    }


}
