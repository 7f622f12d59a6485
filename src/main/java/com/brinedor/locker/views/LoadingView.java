/*
 * Loading spinner built from two stacked images: startAnimation plays eight endless property
 * animators together, pulsing the images in opposite phase while rotating the whole view, and
 * stopAnimation ends them. Only the Context constructor exists, so the view can be created in code
 * but not inflated from XML.
 */
package com.brinedor.locker.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

@SuppressLint("NewApi")
public class LoadingView extends RelativeLayout{

	private ImageView big,small;
	private Context context;
	/**
	 * Holds the set from the latest startAnimation; stopAnimation ends only this one and does
	 * nothing before the first start.
	 */
	AnimatorSet set;
	public LoadingView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loadview, this, true);
		big=(ImageView)findViewById(R.id.big);
		small=(ImageView)findViewById(R.id.small);
	
	}
	
	@SuppressLint("NewApi")
	public void startAnimation(){
		set = new AnimatorSet();
	
         // Opposite keyframes: big goes 0.2 to 1 to 0.2 while small goes 1 to 0.2 to 1, so one
         // brightens as the other dims.
         ObjectAnimator bigalpha= ObjectAnimator.ofFloat(big, "alpha", 0.2f, 1f,0.2f);
         ObjectAnimator smallalpha = ObjectAnimator.ofFloat(small, "alpha", 1f, 0.2f,1f);
         ObjectAnimator twoRotation = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 359.0f);
         
         // Scales follow the same pattern: big grows to 1.4 at mid-cycle while small shrinks to
         // 0.2.
         ObjectAnimator biggestScaleX= ObjectAnimator.ofFloat(big, "scaleX", 0.2f, 1.4f,0.2f);
         ObjectAnimator smallestScaleX = ObjectAnimator.ofFloat(small, "scaleX", 1.4f, 0.2f,1.4f);
         ObjectAnimator biggestScaleY = ObjectAnimator.ofFloat(big, "scaleY", 0.2f, 1.4f,0.2f);
         ObjectAnimator smallestScaleY = ObjectAnimator.ofFloat(small, "scaleY", 1.4f, 0.2f,1.4f);
         ObjectAnimator oneRotation = ObjectAnimator.ofFloat(this, "rotation", 359.0f, 0.0f);
         
         // An INFINITE repeat count makes these endless, so only stopAnimation ends them.
         bigalpha.setRepeatCount(ObjectAnimator.INFINITE);
         smallalpha.setRepeatCount(ObjectAnimator.INFINITE);
         twoRotation.setRepeatCount(ObjectAnimator.INFINITE);
         biggestScaleX.setRepeatCount(ObjectAnimator.INFINITE);
         smallestScaleX.setRepeatCount(ObjectAnimator.INFINITE);
         biggestScaleY.setRepeatCount(ObjectAnimator.INFINITE);
         smallestScaleY.setRepeatCount(ObjectAnimator.INFINITE);
         oneRotation.setRepeatCount(ObjectAnimator.INFINITE);
        
         bigalpha.setDuration(1500);
         smallalpha.setDuration(1500);
         twoRotation.setDuration(1200);
         biggestScaleX.setDuration(1500);
         smallestScaleX.setDuration(1500);
         biggestScaleY.setDuration(1500);
         smallestScaleY.setDuration(1500);
         oneRotation.setDuration(1500);   
        
         
         // An interpolator set on the AnimatorSet is applied to every child, so all eight change
         // at constant speed.
         set.setInterpolator(new LinearInterpolator());
         // All eight start together, but each repeats on its own duration, so the 1200 ms rotation
         // drifts out of step with the 1500 ms cycles.
         set.play(bigalpha).with(smallalpha).with(twoRotation).with(biggestScaleX).with(smallestScaleX).with(biggestScaleY).with(smallestScaleY).with(oneRotation);
         set.start();
		
	}
	
	
	@SuppressLint("NewApi")
	public void stopAnimation(){
	     if(set!=null){
	         // end() leaves each child at its last keyframe; for the pulses that equals the first
	         // keyframe, so both images rest at their starting alpha and scale.
	         set.end();
	         set.cancel();
	     }
		clearAnimation();
	}
}
