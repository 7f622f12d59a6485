/*
 * A slide hint made of an image and a shimmering text, with calls to start and stop the shimmer
 * and to set the image bitmap. On detach it stops the shimmer and recycles the bitmap it was
 * given.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class TSlideTextView extends FrameLayout {

    private static final String TAG = "TSlideTextView";
    private ImageView imageView;

    private ShimmerTextView shimmerTextView;
    private Shimmer shimmer;

    private Bitmap sliderBitmap;

    public TSlideTextView(Context context) {
        super(context);
        initView(context);
    }

    public TSlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TSlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_slide_text, this, true);

        imageView = (ImageView) findViewById(R.id.imageview);
        shimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_text);
    }

    /**
     * The Shimmer is reused across calls and its 1500 ms duration is reapplied each time.
     * The library's start sets up its animator itself once the text is laid out.
     */
    public void startAnimation(boolean clockPackage){
        if (shimmer == null){
            shimmer = new Shimmer();
        }
        shimmer.setDuration(1500);
        shimmer.start(shimmerTextView);
    }

    /**
     * Nulling the Shimmer makes the next startAnimation build a new one. Because shimmerTextView
     * is set in initView, only the shimmer check can fail in practice.
     */
    public void stopAnimation(){
        if (shimmer!= null && shimmerTextView!= null) {
            shimmer.cancel();
            shimmer = null;
        }
    }

    public ShimmerTextView getShimmerTextView(){
        return shimmerTextView;
    }

    /**
     * A null bitmap is ignored and the current image is kept. A non-null one is stored so it can
     * be recycled on detach.
     */
    public void setSlideBitmap(Bitmap bitmap){
        if (bitmap != null){
            sliderBitmap = bitmap;
            imageView.setImageBitmap(sliderBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
       try {
           stopAnimation();
           if (sliderBitmap!=null && !sliderBitmap.isRecycled()){
               imageView.setImageBitmap(null);
               sliderBitmap.recycle();
               sliderBitmap = null;
           }
       }catch (Exception e){

       }
    }
}
