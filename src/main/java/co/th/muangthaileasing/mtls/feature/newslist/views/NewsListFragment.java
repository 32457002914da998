/*
 * Lists news articles in a two-column grid and opens the details screen for a tapped card.
 * onViewCreated sets up the title bar and builds the adapter over the fragment's own data list,
 * then loadData requests up to 250 items from offset 0 from the news-list web service. When the
 * request starts, the list is cleared and the loader shown. On a zero error code the returned
 * items are appended and the adapter is notified. Completion, failure and onStop each hide the
 * loader. The same data list backs both the adapter and the click handler, so a tapped position
 * maps to the matching item.
 */
package co.th.muangthaileasing.mtls.feature.newslist.views;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.newsdetails.views.NewsDetailsFragment;
import co.th.muangthaileasing.mtls.feature.newslist.presenter.NewsListPresenterImpl;
import co.th.muangthaileasing.mtls.models.News;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListFragment extends BaseChildFragment<NewsListPresenterImpl> implements NewsListView {
    private RecyclerView mRcNewNews;
    private View mView;
    private NewsListAdapter mNewAdapter;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<News> data = new ArrayList<>();

    @Override
    public NewsListFragment getActivityContext() {
        return NewsListFragment.this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected NewsListPresenterImpl getPresenter() {
        return new NewsListPresenterImpl(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the activity's loader whenever the screen stops, even if a request is still
        // pending.
        if (getActivity() != null) ((MainActivity) getActivity()).loader(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext.setStyle(MainActivity.Style.WHITE);

        setNavTitle(R.string.txt_news);
        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        mView = view;

        mRcNewNews = mView.findViewById(R.id.rc_new_news_list);
        mNewAdapter = new NewsListAdapter(mContext, data);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mContext, R.dimen.item_offset_stock);
        mRcNewNews.addItemDecoration(itemOffsetDecoration);
        // Two columns, with spacing between cards added by the offset decoration above.
        mRcNewNews.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRcNewNews.setAdapter(mNewAdapter);

        mNewAdapter.setIOnItemClickListener(new NewsListAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same list the adapter shows, so it gives the tapped
                // card's article.
                News item = data.get(position);
                // The details screen is added into the main content container and given the
                // article's id.
                mContext.addFragment(R.id.layout_content_main, new NewsDetailsFragment(item.newsid));
            }
        });

        loadData();
    }

    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        // Requests a single page: perPage 250 from offset 0, with no further pages fetched.
        param.put("perPage", "250");
        param.put("offset", "0");
        param.put("device", "ANDROID");
        ApiClient.getInstance().sendRequest(getActivity(), getContext(), "https://www.app-service.example/webservice/api/getNewsList", param, new ApiClient.ResponseListener() {
            @Override
            public void onComplete(ResponseResult result) {
                if (result.responseCode.errorCode == 0) {
                    // An empty result skips addAll and notify, leaving the list empty after
                    // onStart cleared it.
                    if (result.responseData.newsitems.size() > 0) {
                        data.addAll(result.responseData.newsitems);
                        mNewAdapter.notifyDataSetChanged();
                    }
                }
                if (getActivity() != null) ((MainActivity) getActivity()).loader(false);
            }

            @Override
            public void onFailure(String error) {
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).loader(false);
            }

            @Override
            public void onStart() {
                if (isAdded()) {
                    // Clearing before each request stops a repeated load from appending duplicate
                    // items.
                    data.clear();
                    mNewAdapter.notifyDataSetChanged();
                    if (getActivity() != null) ((MainActivity) getActivity()).loader(true);
                }
            }
        });
    }
}
