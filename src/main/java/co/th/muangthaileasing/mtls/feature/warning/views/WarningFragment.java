/*
 * Shows one UserContract's card text on a panel tinted with the contract's cardcolor. The contract
 * comes in through the constructor and is stored in the fragment arguments. onViewCreated reads it
 * back from the arguments, sets the blue style and navigation title, stores the root view, and
 * then calls findWidget to wire the clicks and fill the text. The header arrow, the left nav
 * button and the accept button all call the host's onBackPressed, so leaving is the screen's only
 * action.
 */
package co.th.muangthaileasing.mtls.feature.warning.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.warning.presenter.WarningPresenterImpl;
import co.th.muangthaileasing.mtls.models.UserContract;

public class WarningFragment extends BaseChildFragment<WarningPresenterImpl> implements WarningView {
  private LinearLayout mLayoutNav;
  private Button mBtnAccept;
  private TextView tv_content;
  private UserContract contract;
  private View mView;
  /**
   * The contract must be non-null, because findWidget reads its card and cardcolor fields; it is
   * kept in the arguments too, for the no-argument constructor the system recreates the screen
   * with.
   */
  public WarningFragment(UserContract contract){
    this.contract=contract;
    keepArgument("contract", contract);
  }

  public WarningFragment(){
  }
  @Override
  protected int getContentLayoutId() {
    return R.layout.fragment_warning;
  }

  @Override
  protected WarningPresenterImpl getPresenter() {
    return new WarningPresenterImpl(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The field is replaced by the argument copy, so the contract shown is always the one saved in
    // the arguments.
    contract = (UserContract) getArguments().getSerializable("contract");
    mContext.setStyle(MainActivity.Style.BLUE);
    showNavigation(false);
    setNavTitle(R.string.tv_notification);
    showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.onBackPressed();
      }
    });
    // findWidget looks up the accept button through mView, so mView must be set before that call.
    this.mView = view;
    findWidget();
  }

  private void findWidget() {
    mLayoutNav = (LinearLayout) getView().findViewById(R.id.layout_header);
    // This sets the header's left image listener after the one passed to showNavBtnLeft.
    mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.onBackPressed();
      }
    });
    mView.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.onBackPressed();
      }
    });

    tv_content=(TextView)getView().findViewById(R.id.tv_content);
    tv_content.setText(contract.card);
    // A null or empty color keeps the layout background; any other value must be a form
    // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
    if(contract.cardcolor !=null && contract.cardcolor.length()>0){
      tv_content.setBackgroundColor(Color.parseColor(contract.cardcolor));
    }
  }

  /**
   * Returns the fragment itself to satisfy WarningView.
   */
  @Override
  public WarningFragment getActivityContext() {
    return this;
  }
}
