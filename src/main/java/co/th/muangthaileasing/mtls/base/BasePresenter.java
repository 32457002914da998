/*
 * Collects RxJava subscriptions in a CompositeDisposable created on first add, and disposes them
 * all when the owning screen calls onCleared.
 */
package co.th.muangthaileasing.mtls.base;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class BasePresenter {

    private CompositeDisposable compositeDisposables = null;

    public void onCleared() {
        if (compositeDisposables != null) {
            // After this, any later addDisposable call disposes its subscription at once.
            compositeDisposables.dispose();
        }
    }

    protected void addDisposable(Disposable d) {
        if (compositeDisposables == null) {
            compositeDisposables = new CompositeDisposable();
        }
        compositeDisposables.add(d);
    }

}
