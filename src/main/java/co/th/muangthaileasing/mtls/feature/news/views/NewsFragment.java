/*
 * Home news screen: when its view is created it wires the views, then requests the first page of
 * news. It shows the first item as a banner card and the rest in a two-column grid through
 * NewsAdapter. The fragment and adapter share one list, which is cleared when a request starts and
 * refilled when it completes, so index 0 is the banner item. Taps open a details screen or the
 * full list. Resuming follows a pending news notification, and a feedback dialog may appear for
 * logged-in users.
 */
package co.th.muangthaileasing.mtls.feature.news.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.news.presenter.NewsPresenterImpl;
import co.th.muangthaileasing.mtls.feature.newsdetails.views.NewsDetailsFragment;
import co.th.muangthaileasing.mtls.feature.newslist.views.NewsListFragment;
import co.th.muangthaileasing.mtls.models.News;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.ItemOffsetDecoration;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomFeedbackDialog;

import com.bumptech.glide.Glide;

import preferences.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends BaseChildFragment<NewsPresenterImpl> implements NewsView {

    private View mView;
    private RecyclerView mRcNewNews;
    private CardView mBtnViewDetail;
    private NewsAdapter mNewAdapter;

    //information view
    private LinearLayout informationView;
    private ImageView informationViewImage;
    private TextView informationViewText;
    /**
     * Shared with NewsAdapter by reference; it is changed in place rather than replaced, so the
     * adapter sees every update.
     */
    private ArrayList<News> data = new ArrayList<>();

    //banner view
    private ImageView bannerImageView;
    private TextView bannerHeader, bannerIntro;
    private TextView tvNewsHeader;
    private LinearLayout viewShowMore;

    /*
    Load Data
     */
    private void loadData() {

        // Asks for the first page: offset 0 with up to 25 items per page.
        HashMap<String, String> params = new HashMap<>();
        params.put("perPage", "25");
        params.put("offset", "0");
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(getActivity(),
                getContext(),
                "https://www.newsapp.example/webservice/api/getNewsList",
                params,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // Hides everything that depends on loaded data so nothing stale shows
                        // during the request; the detail button must stay hidden while the list is
                        // empty because its click reads index 0.
                        informationView.setVisibility(View.GONE);
                        mBtnViewDetail.setVisibility(View.GONE);
                        tvNewsHeader.setVisibility(View.GONE);
                        viewShowMore.setVisibility(View.GONE);

                        // Clears the shared list and notifies the adapter in the same step, so the
                        // grid does not bind against indices that no longer exist.
                        data.clear();
                        mNewAdapter.notifyDataSetChanged();

                        // The loader belongs to the hosting MainActivity; the null check covers a
                        // fragment that is already detached when the callback runs.
                        if(getActivity() != null)
                            ((MainActivity) getActivity()).loader(true);
                    }

                    @Override
                    public void onComplete(ResponseResult result) {
                        // An error code of 0 means success; any other value shows the server's
                        // error message in the information view.
                        if (result.responseCode.errorCode == 0) {


                            if (result.responseData.newsitems.size() > 0) {

                                //enable detail button
                                mBtnViewDetail.setVisibility(View.VISIBLE);

                                // The first item feeds the banner card and is also kept in data,
                                // where the adapter skips it.
                                News item = result.responseData.newsitems.get(0);

                                bannerHeader.setText(item.header);
                                bannerIntro.setText(item.intro);
                                // Glide.with needs the fragment's context, so the banner image is
                                // loaded only while the fragment is added.
                                if(isAdded())
                                    Glide.with(getContext())
                                            .load(item.banner)
                                            .placeholder(R.drawable.placeholder_wide)
                                            .into(bannerImageView);

                                // The news header and the show-more link appear only when at least
                                // one item follows the banner; with exactly one item the grid
                                // stays empty.
                                if(result.responseData.newsitems.size() > 1) {
                                    //enable show more news view
                                    tvNewsHeader.setVisibility(View.VISIBLE);
                                    viewShowMore.setVisibility(View.VISIBLE);
                                }

                                // All items, banner included, go into the shared list; notifying
                                // then refreshes the grid to show items 1 to n-1.
                                data.addAll(result.responseData.newsitems);
                                mNewAdapter.notifyDataSetChanged();

                                //hide information view
                                informationView.setVisibility(View.GONE);
                            } else if (isAdded()) {
                                // A screen left meanwhile has no resources to read the text from.
                                informationViewText.setText(getString(R.string.tv_no_news));
                                informationView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            informationViewText.setText(result.responseCode.errorMessage);
                            informationView.setVisibility(View.VISIBLE);
                        }

                        // Turns the loader off on both the success path and the error-code path.
                        if(getActivity() != null)
                            ((MainActivity) getActivity()).loader(false);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Touches views and the activity only while attached; if the fragment is
                        // detached, onStop has already turned the loader off.
                        if(isAdded()) {
                            if(getActivity() != null)
                                ((MainActivity) getActivity()).loader(false);

                            informationViewText.setText(error);
                            informationView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    /*
    Listener
     */
    private void addListener() {
        // Opens details for the banner item; index 0 exists whenever this card is visible, because
        // the card is shown only after a non-empty response.
        mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                News item = data.get(0);
                mContext.addFragment(R.id.layout_content_main, new NewsDetailsFragment(item.newsid));
            }
        });

        mNewAdapter.setIOnItemClickListener(new NewsAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Adds 1 to turn the adapter's cell position back into a list index, matching
                // NewsAdapter's offset; cell 0 opens the item at index 1.
                News item = data.get(position + 1);
                mContext.addFragment(R.id.layout_content_main, new NewsDetailsFragment(item.newsid));
            }
        });
    }

    //========================================================================================================================================
    // Override Methods
    //========================================================================================================================================
    @Override
    protected NewsPresenterImpl getPresenter() {
        // Creates a new presenter bound to this fragment as its view.
        return new NewsPresenterImpl(this);
    }

    @Override
    public NewsFragment getActivityContext() {
        return this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_news;
    }

    //========================================================================================================================================
    // Override life-cycle Methods
    //========================================================================================================================================
    @Override
    public void onResume() {
        super.onResume();

        // A pending notification is stored in preferences; the default values make a missing entry
        // read as an empty type and id 0.
        String notificationType = AppPreferences.getInstance(getContext()).getString("NOTIFICATION_TYPE", "");
        int notificationForeignId = AppPreferences.getInstance(getContext()).getInt("NOTIFICATION_FOREIGN_ID", 0);
        if(notificationType != null) {
            // Only news notifications are handled here; entries of other types are left in
            // preferences as they are.
            if(notificationType.equals("news")) {
                //clear notification and go to news details
                AppPreferences.getInstance(getContext()).putString("NOTIFICATION_TYPE", null);
                AppPreferences.getInstance(getContext()).putInt("NOTIFICATION_FOREIGN_ID", 0);

                // An id of 0 or below means there is no target: the entries are still cleared, but
                // nothing opens.
                if(notificationForeignId > 0)
                    mContext.addFragment(R.id.layout_content_main, new NewsDetailsFragment(notificationForeignId));
            }
        }
    }

    @Override
    public void onStop() {
        // Hides the loader so it does not stay on screen after leaving while a request is still
        // running.
        super.onStop();

        if(getActivity() != null)
            ((MainActivity) getActivity()).loader(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext.setStyle(MainActivity.Style.WHITE);
        setNavTitle(R.string.txt_news);

        mView = view;

        //initial information view
        informationView = (LinearLayout) mView.findViewById(R.id.informationView);
        informationViewImage = (ImageView) mView.findViewById(R.id.informationViewImage);
        informationViewText = (TextView) mView.findViewById(R.id.informationViewText);
        // Starts hidden; it is shown only for an empty result, an error code or a failed request.
        informationView.setVisibility(View.GONE);

        //init banner view
        bannerImageView = (ImageView) mView.findViewById(R.id.bannerImageView);
        bannerHeader = (TextView) mView.findViewById(R.id.bannerHeader);
        bannerIntro = (TextView) mView.findViewById(R.id.bannerIntro);

        //findViewById
        mRcNewNews = (RecyclerView) mView.findViewById(R.id.rc_new_news);
        mBtnViewDetail = (CardView) mView.findViewById(R.id.card_view_detail);
        tvNewsHeader = (TextView) mView.findViewById(R.id.tvNewsHeader);
        viewShowMore = (LinearLayout) mView.findViewById(R.id.viewShowMore);
        viewShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.addFragment(R.id.layout_content_main, new NewsListFragment());
            }
        });
        // These stay hidden until a response has items, which matches the state onStart sets
        // before each request.
        viewShowMore.setVisibility(View.GONE);
        tvNewsHeader.setVisibility(View.GONE);
        mBtnViewDetail.setVisibility(View.GONE);

        // Passes the fragment's own list so that later clear and addAll calls are visible to the
        // adapter.
        mNewAdapter = new NewsAdapter(mContext, data);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mContext, R.dimen.item_offset_stock);
        mRcNewNews.addItemDecoration(itemOffsetDecoration);
        mRcNewNews.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRcNewNews.setAdapter(mNewAdapter);

        // Must run after the adapter is created, because addListener registers on mNewAdapter, and
        // before loadData, so taps work as soon as items appear.
        addListener();

        // Runs each time the view is created, so coming back to this fragment reloads the list.
        loadData();

        //============================================================================================
        // Show feedback dialog every 5 launches
        //============================================================================================
        if(AppPreferences.getInstance(getContext()).getUser("PREF_APP_USER_ACCOUNT").isLoggedIn(getContext())) {
            // The prompt appears for logged-in users who have not yet submitted feedback, when the
            // stored launch count is a multiple of 5, and a count of 0 also qualifies. Example:
            // counts 0, 5 and 10 show it, while 3 does not.
            if(!AppPreferences.getInstance(getContext()).getBoolean("PREF_APP_FEEDBACK_GIVEN", false)) {
                //show every 5 launches
                if(AppPreferences.getInstance(getContext()).getInt("PREF_APP_LAUNCH_COUNT", 0) % 5 == 0) {

                    new CustomFeedbackDialog(getContext(),
                            this,
                            new CustomFeedbackDialog.OnItemClickListener() {
                                @Override
                                public void onDialogSubmitted() {
                                    // Records the submission so the prompt is not offered again.
                                    AppPreferences.getInstance(mContext).putBoolean("PREF_APP_FEEDBACK_GIVEN", true);

                                    // The thank-you message is optional; any failure to show it is
                                    // ignored, and the saved flag stays set.
                                    try {
                                        CustomDialogMessage dialog = new CustomDialogMessage(getContext());
                                        dialog.show();
                                        dialog.setMessageContent("ขอบคุณสำหรับความคิดเห็นของท่าน");
                                    } catch (Exception e){}
                                }

                                // Closing without submitting saves nothing, so the prompt can
                                // return on a later qualifying launch.
                                @Override
                                public void onDialogClose() {

                                }
                            }).show();
                }
            }
        }
    }
}
