/*
 * Notifications screen. When its view is created it sets up the navigation bar, builds an empty
 * list with an adapter that shares it, and then requests the member's notifications from the
 * server. The request callbacks fill that shared list and refresh the adapter. If the server
 * returns an error, no items or a failure, they show a message panel instead, and they toggle the
 * host activity's loader. The views and the list must exist before the request starts, because the
 * callbacks write to them.
 */
package co.th.muangthaileasing.mtls.feature.notifications.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.notifications.presenter.NotificationsPresenterImpl;
import co.th.muangthaileasing.mtls.models.Notification;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import preferences.AppPreferences;

public class NotificationsFragment extends BaseChildFragment<NotificationsPresenterImpl> implements NotificationsView , NotificationsAdapter.IOnItemClickListener {

    /**
     * Root view received in onViewCreated, used only to find the child views.
     */
    private View mView;
    private RecyclerView mRcNotifications;
    private NotificationsAdapter mNotificationsAdapter;
    /**
     * Backing list handed to the adapter; it is filled only from the server response.
     */
    private ArrayList<Notification> notifications;

    /**
     * Message panel shown in place of the list for empty results, server errors and request
     * failures.
     */
    private LinearLayout informationView;
    private ImageView informationViewImage;
    private TextView informationViewText;

    @Override
    public NotificationsFragment getActivityContext() {
        return this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_notifications;
    }

    @Override
    protected NotificationsPresenterImpl getPresenter() {
        // Returns a new presenter on each call, bound to this fragment as its view.
        return new NotificationsPresenterImpl(this);
    }

    @Override
    public void onItemClick(Notification notification) {
        notification.type.equals("PAYMENT");
    }

    private void loadNotifications(){
        // The logged-in user is read from stored preferences under this key, and supplies the
        // identifiers for the request.
        User user = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");

        HashMap<String,String> params = new HashMap<>();
        // Concatenating with an empty string turns each field into its text form, because the
        // parameter map holds only strings.
        params.put("member_id",""+user.memberid);
        params.put("idcard",""+user.idcard);
        params.put("device","ANDROID");

        ApiClient.getInstance().sendRequest(this.getActivity(),this.getContext(), "https://www.loanservice.example/webservice/api/getNotifications", params, new ApiClient.ResponseListener() {
            @Override
            public void onComplete(ResponseResult responseResult) {
                // An error code of 0 means success. Any other code shows the server's message in
                // the panel.
                if(responseResult.responseCode.errorCode == 0){
                    if (responseResult.responseData.notifications.size() > 0) {
                        // The response items are appended to the list the adapter holds, so
                        // notifyDataSetChanged is enough to draw them.
                        notifications.addAll(responseResult.responseData.notifications);
                        mNotificationsAdapter.notifyDataSetChanged();
                    }else if (isAdded()) {
                        // A screen left meanwhile has no resources to read the text from.
                        informationViewText.setText(getString(R.string.tv_no_notifications));
                        informationView.setVisibility(View.VISIBLE);
                    }
                }else {
                    informationViewText.setText(responseResult.responseCode.errorMessage);
                    informationView.setVisibility(View.VISIBLE);
                }

                // getActivity is null once the fragment is detached, so the loader is only hidden
                // while a host exists. The cast assumes the host is MainActivity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader(false);
                }
            }

            @Override
            public void onFailure(String e) {
                // The loader is hidden first so a failure does not leave it spinning, and then the
                // error text is shown.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader(false);
                }

                informationViewText.setText(e);
                informationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                // Runs before the request is sent and hides any message left from an earlier load
                // before the loader appears.
                informationView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader(true);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Switches the host's bar style to white and turns on the navigation shadow for this
        // screen.
        mContext.setStyle(MainActivity.Style.WHITE);
        showShadowNavigation(true);

        setNavTitle(R.string.tv_notification);
        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button defers to the host's back handling.
                mContext.onBackPressed();
            }
        });

        mView = view;

        mRcNotifications = mView.findViewById(R.id.rc_new_news);

        informationView = mView.findViewById(R.id.informationView);
        informationViewImage = mView.findViewById(R.id.informationViewImage);
        informationViewText = mView.findViewById(R.id.informationViewText);
        // The panel starts hidden; only the request callbacks make it visible.
        informationView.setVisibility(View.GONE);

        // The list and adapter are created before loadNotifications because the callbacks add to
        // this list and refresh this adapter.
        notifications = new ArrayList<>();
        mNotificationsAdapter = new NotificationsAdapter(notifications, this);

        mRcNotifications.setLayoutManager(new LinearLayoutManager(mContext));
        mRcNotifications.setAdapter(mNotificationsAdapter);

        // Started last, after every view the callbacks touch has been found and set up.
        loadNotifications();
    }
}
