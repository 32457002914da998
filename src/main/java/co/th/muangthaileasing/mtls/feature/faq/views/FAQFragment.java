/*
 * Shows a list of FAQ entries fetched from a web service and lets at most one answer be expanded
 * at a time. The fragment and FaqAdapter share one ArrayList. loadData fills it from the response
 * and calls notifyDataSetChanged. The adapter's click callback comes back here, where isMore flags
 * are flipped and the list is redrawn, with mPositionSelected tracking the open row. On an empty
 * list, an error code or a failed request, the list stays empty and informationView shows a
 * message instead, while the host activity is cast to MainActivity to show and hide its loader.
 */
package co.th.muangthaileasing.mtls.feature.faq.views;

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
import co.th.muangthaileasing.mtls.feature.faq.presenter.FAQPresenterImpl;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.models.Faq;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class FAQFragment extends BaseChildFragment<FAQPresenterImpl> implements FAQView {

    private FaqAdapter mAdapter;
    /**
     * Handed by reference to FaqAdapter, so additions and flag changes here appear once the
     * adapter is notified.
     */
    private ArrayList<Faq> data = new ArrayList<>();
    private RecyclerView mRcFAQ;
    /**
     * Index of the row opened last, or -1 when none has been opened since the last load; each tap
     * is compared against it to decide between toggling and switching.
     */
    private int mPositionSelected = -1;

    /**
     * Message panel shown in place of the list when a load yields no rows or fails.
     */
    private LinearLayout informationView;
    private ImageView informationViewImage;
    private TextView   informationViewText;


    /**
     * Fetches the FAQ list into data; called from initView each time the view is made, so onStart
     * empties the list and the open row first.
     */
    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("device", "ANDROID");

        String url = "https://www.lender.example/webservice/api/getFaqList";
        ApiClient.getInstance().sendRequest(getActivity(), getContext(), url, param,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        data.clear();
                        // Without this reset, a tap after a reload would close a row index from
                        // the old list, which may lie past the end of the new one.
                        mPositionSelected = -1;
                        mAdapter.notifyDataSetChanged();
                        if(getActivity()!=null) {
                            ((MainActivity) getActivity()).loader(true);
                        }
                    }

                    @Override
                    public void onComplete(ResponseResult responseResult) {

                        // Error code 0 marks success; any other code puts the server's error
                        // message into the panel.
                        if (responseResult.responseCode.errorCode == 0) {
                            // A successful but empty list is not an error, yet it still shows the
                            // no-FAQ text; otherwise the screen would stay blank.
                            if (responseResult.responseData.faq.size() > 0) {
                                data.addAll(responseResult.responseData.faq);
                                mAdapter.notifyDataSetChanged();
                            } else if (isAdded()) {
                                // A screen left meanwhile has no resources to read the text from.
                                informationViewText.setText(getString(R.string.tv_no_faq));
                                informationView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            informationViewText.setText(responseResult.responseCode.errorMessage);
                            informationView.setVisibility(View.VISIBLE);
                        }

                        // The loader is hidden after either branch; the null check skips this once
                        // the fragment has no activity.
                        if(getActivity()!=null) {
                            ((MainActivity) getActivity()).loader(false);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // Transport failures put the listener's message text into the same panel.
                        if(getActivity()!=null) {
                            ((MainActivity) getActivity()).loader(false);
                        }
                        informationViewText.setText(result);
                        informationView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_faq;
    }

    @Override public FAQFragment getActivityContext() {
        return this;
    }

    @Override
    protected FAQPresenterImpl getPresenter() {
        // Builds a fresh presenter bound to this fragment each time it is asked.
        return new FAQPresenterImpl(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNavTitle(R.string.tv_faq);
        initView(view);
    }

    private void initView(View view) {

        informationView     =   view.findViewById(R.id.informationView);
        informationViewImage=   view.findViewById(R.id.informationViewImage);
        informationViewText =   view.findViewById(R.id.informationViewText);

        // Starts hidden; only a load outcome without rows makes it visible.
        informationView.setVisibility(View.GONE);

        mRcFAQ = view.findViewById(R.id.rc_faq);
        // The adapter must exist before loadData runs, because the request's onStart notifies it.
        mAdapter = new FaqAdapter(data);
        mRcFAQ.setLayoutManager(new LinearLayoutManager(mContext));
        mRcFAQ.setAdapter(mAdapter);
        mAdapter.setIOnItemClickListener(new FaqAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Tapping the open row toggles it, while tapping another row closes the previous
                // one and opens the new one. For example, with rows 0 to 2: tapping 1 opens row 1
                // and sets the index to 1. Tapping 2 then closes 1 and opens 2. Tapping 2 again
                // closes it while the index stays 2, and one more tap on 2 reopens it.
                if (position == mPositionSelected) {
                   data.get(position).setMore(!data.get(position).isMore());
                } else {
                    // -1 means nothing was opened yet, so there is no row to close.
                    if (mPositionSelected != -1) {
                        data.get(mPositionSelected).setMore(false);
                    }
                    mPositionSelected = position;
                    data.get(position).setMore(true);
                }
                // Redraws every row because up to two rows change state in one tap.
                mAdapter.notifyDataSetChanged();
            }
        });

        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands off to the host activity's back handling.
                mContext.onBackPressed();
            }
        });

        // Issued last, after the list, adapter and panel are wired, so every callback finds its
        // views in place.
        loadData();
    }

}
