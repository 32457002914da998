package co.th.muangthaileasing.mtls.base;

import disposable.DisposableGroup;
import disposable.DisposableHandle;

/**
 * Collects disposables so they are released together in onCleared.
 */
public class BasePresenter {

    /**
     * Created lazily on the first add, so a presenter that never adds one allocates nothing.
     */
    private DisposableGroup compositeDisposables = null;

    /**
     * Safe to call with nothing added; any later addDisposable goes into the same group.
     */
    public void onCleared() {
        if (compositeDisposables != null) {
            compositeDisposables.dispose();
        }
    }

    protected void addDisposable(DisposableHandle d) {
        if (compositeDisposables == null) {
            compositeDisposables = new DisposableGroup();
        }
        compositeDisposables.add(d);
    }

}
