/*
 * Contract for host activities: adding or replacing fragments in a container, hiding the keyboard,
 * and exposing a Lifecycle.
 */
package co.th.muangthaileasing.mtls.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public interface IBaseActivity extends LifecycleOwner {

    void addFragment(int containerViewId, BaseFragment fragment);

    @Override
    Lifecycle getLifecycle();

    void replaceFragment(int containerViewId, BaseFragment fragment);

    void hideKeyBoard();
}
