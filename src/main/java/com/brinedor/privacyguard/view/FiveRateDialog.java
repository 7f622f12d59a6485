/*
 * Builds a rating dialog whose five stars fill one by one in a repeating loop, with a hand image
 * sliding in at the start of each pass. create inflates the layout, wires the rate and close views
 * to the builder's listeners and starts the loop on the star row. The loop is a chain of animation
 * callbacks that share the Builder's isAnimating and starIndex. endAnimation clears isAnimating so
 * the next callback stops the chain, and each button click calls it before its listener runs and
 * the dialog is hidden.
 */
package com.brinedor.privacyguard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cm.security.booster.applock.R;

public class FiveRateDialog extends Dialog {

	public FiveRateDialog(Context context, int theme) {
		super(context, theme);
	}

    public FiveRateDialog(Context context) {
        super(context);
    }

    /**
     * Star views and loop state belong to the Builder and are overwritten by each create, so two
     * live dialogs from one Builder would share one loop.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private ImageView imgHand;

        /**
         * isAnimating gates every loop step. starIndex goes from 0 (all gray, hand in) through 1
         * to 5 (that many gold stars) to 6 (hold before restart).
         */
        boolean isAnimating = false;
        int starIndex = 0;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public FiveRateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FiveRateDialog dialog = new FiveRateDialog(context, R.style.FotoAlertDialog);

            final View layout = inflater.inflate(R.layout.five_rate_fotoalert, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Without a positive listener the rate view gets no click handler; the close view and
            // the negative listener work the same way.
            if (positiveButtonClickListener != null) {
            	FrameLayout btnRate = ((FrameLayout) layout.findViewById(R.id.btn_rate));
            	btnRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Stops the loop first, so the pending animation callback finds
                    	// isAnimating false and schedules nothing more.
                    	endAnimation();
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.hide();
                    }
                });
            }
            if (negativeButtonClickListener != null) {
            	ImageView btnClose = ((ImageView) layout.findViewById(R.id.btn_close));
            	btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	endAnimation();
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.hide();
                    }
                });
            }
            
            final LinearLayout ratingbar = (LinearLayout)layout.findViewById(R.id.ratingbar);
            star1 = (ImageView)layout.findViewById(R.id.img_star1);
            star2 = (ImageView)layout.findViewById(R.id.img_star2);
            star3 = (ImageView)layout.findViewById(R.id.img_star3);
            star4 = (ImageView)layout.findViewById(R.id.img_star4);
            star5 = (ImageView)layout.findViewById(R.id.img_star5);
            
            imgHand = (ImageView)layout.findViewById(R.id.img_hand);
            imgHand.setVisibility(View.INVISIBLE);
            
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            
            // The loop starts during create, before show, and runs on the star row, whose
            // animations are zero-distance timers.
            startAnimation(ratingbar);
            return dialog;
        }
        
        /**
         * Creates and immediately shows; the returned dialog is already visible.
         */
        public FiveRateDialog show() {
            FiveRateDialog dialog = create();
        	dialog.show();
        	return dialog;
        }
        
        /**
         * Paints stars 1 to num gold and the rest gray: 0 grays all five, 3 gives three gold and
         * two gray, and any value from 5 up fills all five.
         */
        private void setStartSelected(int num){
        	if(num >= 1){
        		star1.setBackgroundResource(R.drawable.star_gold);
        	}else{
        		star1.setBackgroundResource(R.drawable.star_gray);
        	}
        	
        	if(num >= 2){
        		star2.setBackgroundResource(R.drawable.star_gold);
        	}else{
        		star2.setBackgroundResource(R.drawable.star_gray);
        	}
        	
        	if(num >= 3){
        		star3.setBackgroundResource(R.drawable.star_gold);
        	}else{
        		star3.setBackgroundResource(R.drawable.star_gray);
        	}
        	
        	if(num >= 4){
        		star4.setBackgroundResource(R.drawable.star_gold);
        	}else{
        		star4.setBackgroundResource(R.drawable.star_gray);
        	}
        	
        	if(num >= 5){
        		star5.setBackgroundResource(R.drawable.star_gold);
        	}else{
        		star5.setBackgroundResource(R.drawable.star_gray);
        	}
        }

        
        /**
         * Resets starIndex so each pass begins with all stars gray and the hand sliding in.
         */
        public void startAnimation(View view){
        	isAnimating = true;
        	starIndex = 0;
        	animationStar(view);
        }
        
        /**
         * Running animations are not cancelled; their end callbacks see isAnimating false and
         * return, which ends the chain.
         */
        private void endAnimation(){
        	isAnimating = false;
        	starIndex = 0;
        }
        
        private void animationStar(final View view){
        	// Any exception is swallowed, and since no further animation is started the loop
        	// simply stops.
        	try{
        		if(view == null) return;
            	if(!isAnimating) return;
            	
   			    // One pass, traced: index 0 grays the stars and slides the hand in for 300 ms,
   			    // indices 1 to 5 each light one more star and wait 200 ms, and index 6 holds for
   			    // 1000 ms and resets to 0, so a cycle lasts about 2300 ms.
   			    if(starIndex > 5){
   			    	
   			    	animationHandle(view);
   			    }else{
   			    	setStartSelected(starIndex);
   			    	if(starIndex == 0){
   			    		animationHand(true, view);
   			    	}else{
   	   			    	// A translation from 0 to 0 moves nothing; it serves only as a 200 ms
   	   			    	// timer whose end callback advances starIndex and recurses.
   	   			    	TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
   	   			    	ani.setDuration(200);
   	   			        ani.setInterpolator(new DecelerateInterpolator());
   	   			     	
	   					ani.setAnimationListener(new Animation.AnimationListener(){
	   						@Override
	   						public void onAnimationStart(Animation animation) {}
	   						
	   						@Override
	   						public void onAnimationEnd(Animation animation) {
	   							starIndex ++;
	   							animationStar(view);
	   						}
	   						
	   						@Override
	   						public void onAnimationRepeat(Animation animation) {}
	   					});
	   			        
						view.startAnimation(ani);
   			    	}
   			    }
   			    
        	}catch(Exception ex){
        		
        	}
        		    	
        }
        
        
        /**
         * Holds the fully lit row for one second, then restarts the pass from index 0 on the same
         * view.
         */
        private void animationHandle(final View view){
        	if(view == null) return;
        	if(!isAnimating) return;
        	try{        	
		    	TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
		    	ani.setDuration(1000);
		        ani.setInterpolator(new DecelerateInterpolator());
		     				
				ani.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						starIndex = 0;
						animationStar(view);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
				});
		        
				view.startAnimation(ani);
        	}catch(Exception ex){
        		
        	}
        }
        
        /**
         * With start true, when the hand finishes sliding in the stars advance to index 1 and the
         * hand slides back out at the same time. The slide-out's end callback does nothing, so
         * only the star timer carries the chain on.
         */
        private void animationHand(final boolean start, final View view){
        	try{
            	if(imgHand == null) return;
            	if(!isAnimating) return;
            	
    			Animation ani = AnimationUtils.loadAnimation(context, R.anim.hand_slide_in);
    			if(!start)
    				ani = AnimationUtils.loadAnimation(context, R.anim.hand_slide_out);
    			
                // Both animation resources are forced to 300 ms with a decelerating curve,
                // whatever duration they define.
                ani.setDuration(300);
                ani.setInterpolator(new DecelerateInterpolator());
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    	if(start){
	   						starIndex ++;
	   						animationStar(view);
	   						animationHand(false, view);
                    	}
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                imgHand.startAnimation(ani);
            	
        	}catch(Exception ex){
        		
        	}
        	
        }
    }

}
