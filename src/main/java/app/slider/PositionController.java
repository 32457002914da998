/*
 * Maps between slide positions in SlideDataSource and item positions in SliderAdapter. When
 * looping, the adapter holds one extra item at each end. Real slides sit at adapter positions 1 to
 * count, position 0 shows the last slide and the final position shows the first. The looping flag
 * here is separate from the adapter's own flag, and both must match. setAdapter must be called
 * before getNextPosition or toSlidePosition.
 */
package app.slider;

import android.util.Log;

public class PositionController {
    private SlideDataSource dataSource;
    private boolean looping;
    private SliderAdapter adapter;

    public PositionController(SlideDataSource dataSource, boolean looping) {
        this.dataSource = dataSource;
        this.looping = looping;
    }

    public int getFirstPosition() {

        return 0;
    }

    public int getLastPosition() {

        return dataSource.getCount() - 1;
    }

    public int getNextPosition(int currentPosition) {
        if (currentPosition < adapter.getItemCount() - 1)
            return currentPosition + 1;
        else {
            // At the end, looping wraps to adapter position 1, the first real slide after the
            // leading copy.
            return looping ? 1 : 0;
        }
    }


    public int toAdapterPosition(int currentPosition) {

        if (!looping)
            return currentPosition;
        else {
            if (currentPosition < 0 || currentPosition >= dataSource.getCount()) {
                Log.e("PositionController", "setSelectedSlide: Invalid Item Position");
                return 1;
            } else {
                return currentPosition + 1;
            }
        }
    }


    /**
     * Convert an adapter position to actual slide datasource position
     *
     * @param adapterPosition the position in the adapter
     * @return the position of slide datasource ({@link SlideDataSource})
     */
    public int toSlidePosition(int adapterPosition) {

        if (looping) {
            if (adapterPosition == 0) {
                // Item count minus 3 equals data count minus 1: with 4 slides there are 6 items,
                // so position 0 maps to slide 3 and position 5 maps to slide 0.
                return adapter.getItemCount() - 3;
            } else if (adapterPosition == adapter.getItemCount() - 1) {
                return 0;
            } else
                return adapterPosition - 1;
        } else {
            return adapterPosition;
        }

    }


    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
    }

}
