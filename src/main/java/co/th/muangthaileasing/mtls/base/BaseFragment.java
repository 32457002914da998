package co.th.muangthaileasing.mtls.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Takes the presenter on attach and clears it on destroy, so the presenter lives from onAttach
 * until onDestroy.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements IBaseFragment {

    protected Context mContext;
    protected T mPresenter = null;

    protected abstract T getPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The presenter is created on each attach; re-attaching replaces it without clearing the
        // old one.
        mPresenter = getPresenter();
    }

    /**
     * Keeps a value given to a constructor in the arguments too: the system recreates a fragment
     * with its no-argument constructor and hands back only its arguments.
     */
    protected void keepArgument(String key, Serializable value) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putSerializable(key, value);
        setArguments(args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onCleared();
        }
    }

}
