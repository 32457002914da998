/*
 * Presenter for the location feature; it keeps the LocationView passed in and otherwise adds
 * nothing to BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.location.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.location.views.LocationView;

public class LocationPresenterImpl extends BasePresenter implements LocationPresenter{

    private LocationView mView;

    public LocationPresenterImpl(LocationView locationView){
        this.mView = locationView;
    }

}
