// Stands in for the SlideType of the banner slider library (ss.com.bannerslider), which is not served here.
package ss.com.bannerslider;

/**
 * Slide view types; the value is the RecyclerView view type.
 */
public enum SlideType {
    IMAGE(0);

    private final int mValue;

    SlideType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
