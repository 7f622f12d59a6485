/*
 * Shows a full-screen toast with a custom layout whose gesture image animates while it is visible.
 * The constructor inflates the layout and records the display height. show attaches the view,
 * displays the toast and starts the animation. cancel stops and hides the image before dismissing.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cm.security.booster.applock.R;

@SuppressWarnings("static-access")
public class CustomToast extends Toast{


    private final View mCustomView;
    private  final ImageView mGuessView;
    private final  Context mContext;
    /**
     * Display height in pixels, read once in the constructor, so later size changes do not alter
     * the slide distance.
     */
    private int height;


    public CustomToast(Context context) {
        super(context);

        this.mContext = context;
        this.mCustomView = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
        mGuessView = (ImageView) mCustomView.findViewById(R.id.img_gusture);

        // initialization
        this.setGravity(Gravity.FILL, 0, 0);
        this.setDuration(Toast.LENGTH_SHORT);
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();

    }

    @Override
    public void cancel() {

        // Stops and hides the image first; a failure there is printed and the toast is still
        // dismissed.
        try {
            stopTransAnimeForGusture();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.cancel();

    }


    @Override
    public void show() {

        try {
            // The view is set before super.show, since a Toast needs a view to display; if either
            // call throws, the exception is printed and the animation never starts.
            setCustomView();
            super.show();
            startTransAnimeForGusture();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    private void setCustomView(){
        super.setView(mCustomView);
    }


    /**
     * Passes -height/4 to getTransAnim, using integer division: a 1920-pixel display gives -480.
     */
    private  void startTransAnimeForGusture(){
        //top 为负值，从屏幕高度的四分之一处
        Animation animation = AnimationUtils.getTransAnim(0.f, 0.f,0.f,-height/4,1000L,true );
        mGuessView.startAnimation(animation);
        mGuessView.setVisibility(View.VISIBLE);
    }

    private  void stopTransAnimeForGusture(){
        mGuessView.clearAnimation();
        mGuessView.setVisibility(View.GONE);
    }



}
