/*
 * Base activity that obtains its presenter in onCreate and clears it in onDestroy, and gives every
 * start and finish a horizontal slide animation. addFragment shows a fragment with a back-stack
 * entry and slide animations. replaceFragment swaps it with neither.
 */
package co.th.muangthaileasing.mtls.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import co.th.muangthaileasing.mtls.R;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements IBaseActivity {

    protected T mPresenter = null;

    public abstract T getPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onCleared();
        }
    }

    @Override
    public void addFragment(int layoutContentId, BaseFragment fragment) {
        // The last two animations play when Back pops this entry, reversing the slide.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(layoutContentId, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void replaceFragment(int layoutContentId, BaseFragment fragment) {
        // No back-stack entry, so Back does not restore the fragment it replaced.
        getSupportFragmentManager().beginTransaction().replace(layoutContentId, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Must come right after the start call to replace that transition's default animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        // Posts the keyboard hide before finishing; the exit slides the opposite way to the start
        // animation.
        hideKeyBoard();
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void hideKeyBoard() {
        try {
            // Posted to the UI thread so callers on any thread can use it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        // no focused view, nothing to hide
                    }
                }
            });

        } catch (Exception e) {
            // failures here are ignored
        }
    }

    public void showLoading(boolean isShow) {

    }

}
