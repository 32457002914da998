/*
 * Feeds a ViewPager with one inflated page per Intro entry: instantiateItem builds each page from
 * the array element at its position, adds it to the container and returns that same view as the
 * page key, which isViewFromObject matches by identity and destroyItem removes. When built with
 * the profile flag, title and content text take a fixed color. Each page also moves its image to
 * the top of its parent once layout has placed the image.
 */
package co.th.muangthaileasing.mtls.feature.introprofile.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.intro.model.Intro;

public class IntroAdapter extends PagerAdapter {

    private Intro[] mData;
    /**
     * Defaults to false when the one-argument constructor is used, leaving the layout's own text
     * colors.
     */
    private boolean isProfile;

    IntroAdapter(Intro[] data) {
        mData = data;
    }

    IntroAdapter(Intro[] data, boolean isProfile) {
        mData = data;
        this.isProfile = isProfile;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is always the page root returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // mData must be non-null; with the profile screen's four-entry array this is 4.
        return mData.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // attachToRoot is false because the page is added explicitly below, after it is filled.
        View layout = inflater.inflate(R.layout.item_intro, container, false);

        TextView tvTitle = layout.findViewById(R.id.tv_title);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        ImageView imvContent = layout.findViewById(R.id.imv_content);

        Intro intro = mData[position];

        tvTitle.setText(intro.getTitle());
        tvContent.setText(intro.getContent());
        imvContent.setImageResource(intro.getImageRes());
        if (isProfile) {
            tvTitle.setTextColor(Color.parseColor("#00A2E5"));
            tvContent.setTextColor(Color.parseColor("#00A2E5"));
        }
        // The constraint change needs the image's laid-out top, which is only known after a layout
        // pass, so it is done in a global layout callback.
        imvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on layout passes until the constraint change is applied, which happens once
                // the image sits below the parent's top edge.
                if (imvContent.getTop() > 0) {
                    //Get parent layout
                    ConstraintLayout parent = (ConstraintLayout) imvContent.getParent();
                    //Create ConstraintSet from parent layout
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(parent);
                    //Connect imvContent TOP to PARENT TOP
                    constraintSet.connect(imvContent.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                    //Disconnect imvContent BOTTOM from PARENT BOTTOM
                    constraintSet.clear(imvContent.getId(), ConstraintSet.BOTTOM);
                    //Add new constraints into parent
                    constraintSet.applyTo(parent);
                    // Removing the listener from inside the callback stops later passes, including
                    // the one applyTo triggers, from rebuilding the constraints again.
                    imvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the view itself serves as the page key.
        return object == view;
    }
}
