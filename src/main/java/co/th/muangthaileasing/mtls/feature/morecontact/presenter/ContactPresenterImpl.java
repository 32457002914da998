/*
 * Presenter for the contact screen; it only keeps the view that the fragment passes in when it is
 * built.
 */
package co.th.muangthaileasing.mtls.feature.morecontact.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.morecontact.views.ContactView;

public class ContactPresenterImpl extends BasePresenter implements ContactPresenter {

    private ContactView mView;

    public ContactPresenterImpl(ContactView contactView) {
        mView = contactView;
    }
}
