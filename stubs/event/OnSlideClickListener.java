// Stands in for the OnSlideClickListener of the banner slider library (ss.com.bannerslider), which is not served here.
package event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
