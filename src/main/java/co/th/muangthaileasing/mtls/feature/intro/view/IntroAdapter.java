/*
 * Supplies the walkthrough pages to a ViewPager, one inflated view per Intro. instantiateItem
 * builds a page, adds it and returns the view itself as its key. isViewFromObject matches by
 * identity against that key, and destroyItem removes the same view. After the first layout that
 * places the image below the top, a one-time listener re-anchors the image.
 */
package co.th.muangthaileasing.mtls.feature.intro.view;

import android.graphics.Paint;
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

    IntroAdapter(Intro[] data) {
        mData = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the view can be added to the container explicitly below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_intro, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        final ImageView imvContent = view.findViewById(R.id.imv_content);
        Intro intro = mData[position];
        tvTitle.setText(intro.getTitle());
        tvContent.setText(intro.getContent());
        imvContent.setImageResource(intro.getImageRes());
        // The OR keeps the existing paint flags and only adds subpixel text positioning.
        tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        tvContent.setPaintFlags(tvContent.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // The listener runs on the page's layout passes until it has pinned the image.
        imvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips layout passes where the image still sits at the top, so the constraints
                // change only once it has been placed lower; until then the listener stays
                // registered.
                if (imvContent.getTop() > 0) {
                    // Anchor the image to the parent's top and drop its bottom constraint
                    ConstraintLayout layout = (ConstraintLayout) imvContent.getParent();
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(layout);
                    constraintSet.connect(imvContent.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                    constraintSet.clear(imvContent.getId(), ConstraintSet.BOTTOM);
                    constraintSet.applyTo(layout);
                    imvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
