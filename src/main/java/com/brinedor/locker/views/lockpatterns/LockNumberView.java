/*
 * Runs a four-digit PIN screen in two modes: setting a new code, which takes two matching entries,
 * or checking an entry against a stored encrypted code. Digit taps from the button view flow into
 * the indicator row and into an in-memory password string. When the fourth digit arrives, the
 * entry is judged, the listener is told, the count and string are reset, and the indicators are
 * wiped 300 ms later. One label acts as delete while digits are entered and as cancel when none
 * are. setValidatePassWord chooses the mode, so it must be called before input starts for checking
 * to happen.
 */
package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import java.util.List;

public class LockNumberView extends FrameLayout {

	private LockNumberButtonView buttonView;
	private LockNumberIndicatorView indicatorView ;
	private TextView titleView;
	private TextView deleteCancel; // 退格+取消
	private ImageView bgImageView;
    private FrameLayout foregroundMaskLayout;
    private Bitmap bgBitmap;

	/**
	 * 0 while waiting for the first entry of a new code, 1 while waiting for the confirming entry.
	 */
	private int setModeNumber = 0;

	private LockViewListener listener;
	
	/**
	 * Digits typed so far in the current entry; it is also the index of the next indicator to
	 * fill.
	 */
	private int enteredCount = 0;
	private String password="";
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the view.
	 */
	private Handler clearHandler = new Handler();
	/**
	 * Delayed wipe scheduled after the last completed entry, or null once that wipe has run.
	 */
	private Runnable pendingClear;
	/**
	 * True from construction. Only a non-empty setValidatePassWord turns it false, and nothing
	 * here sets it back.
	 */
	private boolean isSetPassWordMode;
    /**
     * Plain digits of the first entry, compared against the confirming entry.
     */
    private String firstPassWord = "";
    /**
     * Stored encrypted code that entries are checked against in validation mode.
     */
    private String validatePassword = "";
    private ThemeNumberViewInfo themeInfo;
	
    /**
     * Callbacks to the host: a cancel from either cancel control, the result of a check, and the
     * encrypted new code once both entries match.
     */
    public interface  LockViewListener{
    	public void isCancelInput();
    	public void isValidateSuccess(boolean isSuccess);
    	public void isSetPassWordFinished(String password);
    }

    public LockNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		isSetPassWordMode = true;

		initView();
	}

	public LockNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		isSetPassWordMode = true;
		
		initView();
	}

	public LockNumberView(Context context) {
		super(context);
   	 	
		isSetPassWordMode = true;

		initView();
	}
	
	/**
	 * An empty or null value leaves set mode untouched.
	 */
	public void setValidatePassWord(String passWord) {

		if (TextUtils.isEmpty(passWord)==false) {
			this.validatePassword = passWord;
			isSetPassWordMode = false;
		}

	}
	public void setThemeNumberInfo(ThemeNumberViewInfo numberViewInfo){
		themeInfo = numberViewInfo;
		// A null argument is ignored. Otherwise the digit and indicator theme data go to the child
		// views and both labels are recolored.
		if (themeInfo != null) {
			List<ThemeNumberInfo> infos = themeInfo.numberInfos;
			int[] bgColors = themeInfo.selectBgColor;
			buttonView.setNumberInfos(infos,bgColors);
			
			List<ThemeIndicatorInfo> indicatorInfos = themeInfo.indicatorInfos;
			indicatorView.setInfos(indicatorInfos);
			
			deleteCancel.setTextColor(themeInfo.cancelTextColor);
			deleteCancel.setTypeface(FontUtils.getHelveticalNormal(getContext()));
			titleView.setTextColor(themeInfo.tipTextColor);
			titleView.setTypeface(FontUtils.getHelveticalNormal(getContext()));
		}
	}
	
	public void setListener(LockViewListener listener) {
		this.listener = listener;
	}

	public LockNumberButtonView getButtonView() {
		return buttonView;
	}
	
	public LockNumberIndicatorView getIndicatorView() {
		return indicatorView;
	}
	
	public void initView() {
		
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with attachToRoot true, so the findViewById calls below search the inflated
		// children.
		mInflater.inflate(R.layout.view_lock_number, this,true);
		
		titleView = (TextView) findViewById(R.id.information_prompt);
		buttonView = (LockNumberButtonView) findViewById(R.id.lock_number_view);
		indicatorView = (LockNumberIndicatorView) findViewById(R.id.forIndicator);
		
		bgImageView  = (ImageView) findViewById(R.id.ly_bg);
		deleteCancel = (TextView) findViewById(R.id.deleteCancel);
		foregroundMaskLayout = (FrameLayout) findViewById(R.id.foreground_mask_layout);
		
		//监听器
		deleteCancel.setOnClickListener(new DeleteCancelCLickListener());
		
		buttonView.setItemClickListener(new MyLockNumberOnItemClickLis());

		if (buttonView != null) {
			// Vibrate-on-tap is on unless the stored setting is false.
			boolean flag = SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate",true);
			buttonView.setTactileFeedbackEnabled(flag);
		}

	}
	
	public TextView getTitleView(){
		return titleView;
	}

	public class MyLockNumberOnItemClickLis implements LockNumberButtonView.LockNumOnItemClickListener{

        @Override
        public void onItemPasswordButtonClick(String numberValue,int textColor) {
            // A tap while the previous entry's wipe is still pending runs that wipe now. This way
            // the first digit of the next entry lands on cleared indicators instead of being
            // erased 300 ms later.
            if (pendingClear != null) {
                clearHandler.removeCallbacks(pendingClear);
                pendingClear.run();
            }
            if (enteredCount<4 ) {
                indicatorView.inputIndicatorValue(enteredCount,numberValue,textColor);
                password = password + numberValue;
                enteredCount++;
                if (enteredCount!=0) {
                    deleteCancel.setText(R.string.delete);
                }else {
                    deleteCancel.setText(R.string.cance);
                }
            }

            // The fourth digit completes the entry, and the label goes back to cancel because the
            // entry is about to be reset.
            if (enteredCount == 4) {
                deleteCancel.setText(R.string.cance);

                boolean isSuucess = true;
                if (isSetPassWordMode) {
                    Log.v("setModeNumber", "setModeNumber:" + setModeNumber);
                    // First entry: keep it and ask for it again.
                    if (setModeNumber==0) {
                        //第一次输入密码
                        titleView.setText(getResources().getString(R.string.enter_password_again));
                        firstPassWord = password;
                        setModeNumber++;
                    }else if (setModeNumber==1) {
                        //第2次输入密码
                        boolean flag =  firstPassWord.equals(password);
                        // On a match the mode returns to 0 and the listener gets the encrypted
                        // code with spaces and newlines stripped, the same form validatePassWord
                        // compares against.
                        if (flag) {
                            titleView.setText(getResources().getString(R.string.set_password_success));
                            setModeNumber = 0;
                            if (listener!=null) {
                                String md5passWord = SecretSaveHelpr.encrypt(getPasswordKey(), password);

                                md5passWord = md5passWord.replace(" ", "");
                                md5passWord = md5passWord.replace("\n", "");

                                listener.isSetPassWordFinished(md5passWord);
                            }
                        }else {
                            isSuucess = false;
                            titleView.setText(getResources().getString(R.string.dipassword_enter_again));
                            // On a mismatch the first entry is kept and the mode stays at 1, so
                            // only the confirmation is retried.
                            setModeNumber =1;
                        }
                    }

                }else {

                    boolean flag = validatePassWord(password);
                    if (flag) {
                        if (listener!=null) {

                            // Success is reported after 400 ms, which is later than the 300 ms
                            // wipe below, so the indicators are already cleared. Failure is
                            // reported at once.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.isValidateSuccess(true);
                                        }
                                    }, 400);

                        }
                    }else {
                        isSuucess = false;
                        if (listener!=null) {
                            listener.isValidateSuccess(false);
                        }
                    }
                }
                // State is reset before the delayed wipe so that digits typed within the 300 ms
                // start a fresh entry. The wipe resets the same state again, which is why a new
                // tap runs it early.
                enteredCount = 0;
                password = "";
                pendingClear = new Runnable() {
                            @Override
                            public void run() {
                                // Nulled first so the tap handler never cancels or reruns a wipe
                                // that has already happened.
                                pendingClear = null;
                                cleanAllBackgroudColor();
                            }
                        };
                clearHandler.postDelayed(pendingClear, 300);
                // Any failure, whether a mismatched confirmation or a wrong code, shakes the
                // indicator row.
                if (!isSuucess) {
                    indicatorView.displayErrorAnimation();
                }
            }

        }

        @Override
        public void onItemBackButtonClick() {
            if (listener!=null) {
                listener.isCancelInput();
            }
        }

        @Override
        public void onItemBackDeleteButtonClick() {

            // Steps back one digit, clamped to 0..3. From 2 digits the count becomes 1 and
            // indicator 1 is cleared; from 0 it stays 0 and indicator 0 is cleared again.
            enteredCount--;
            enteredCount = enteredCount<=3?enteredCount:3;
            enteredCount = enteredCount<0?0:enteredCount;

            if (password.equals("")==false) {
                password = password.substring(0, password.length()-1);
            }
            indicatorView.clearIndicatorValue(enteredCount);
        }
	}

    /**
         * 点击“退格+取消”
         */
        private class DeleteCancelCLickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
            // With nothing typed, the label acts as cancel and tells the listener. Otherwise it
            // removes the last digit the same way onItemBackDeleteButtonClick does, and switches
            // back to cancel once the last digit is gone.
            if (enteredCount==0) {
                deleteCancel.setText(R.string.cance);
                if (listener!=null) {
                    listener.isCancelInput();
                }
            }else {
                enteredCount--;
                enteredCount = enteredCount<=3?enteredCount:3;
                enteredCount = enteredCount<0?0:enteredCount;

                if (password.equals("")==false) {
                    password = password.substring(0, password.length()-1);
                }
                indicatorView.clearIndicatorValue(enteredCount);
                if (enteredCount==0) {
                    deleteCancel.setText(R.string.cance);
                }
            }
            }
        }
        
        /**
         * Releases the child views' resources and drops references to both of them. The background
         * bitmap is recycled only if one was set through setBgImageView. After this call,
         * cleanAllBackgroudColor skips the indicators.
         */
        public void recyleView() {
        	if (buttonView!=null) {
        		buttonView.recycleView();
				buttonView = null;
			}
        	if (indicatorView!=null) {
        		indicatorView.recycleView();
				indicatorView = null;
        	}
        	
        	if (bgBitmap!=null&&!bgBitmap.isRecycled()) {
				bgImageView.setImageBitmap(null);
				bgBitmap.recycle();
				bgBitmap = null;
			}

        }

    public void setForegroundMaskColor(int foregroundMaskColor) {
        // Makes the mask layer visible and fills it with the given color.
        foregroundMaskLayout.setVisibility(VISIBLE);
        foregroundMaskLayout.setBackgroundColor(foregroundMaskColor);
    }

    public void  setBgImageView(Bitmap bm){
    	// Kept so that recyleView can recycle it later.
    	this.bgBitmap = bm;
    	bgImageView.setImageBitmap(bm);
    }
    
    public ImageView getBgImageView(){
    	return bgImageView;
    }

	/**
	 * Never intercepts, so every touch reaches the digit buttons and the label.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Wipes the current entry and all indicators and resets the label to cancel. This is also the
	 * body of the pending delayed wipe.
	 */
	public void cleanAllBackgroudColor() {
        enteredCount = 0;
        password = "";
		if (indicatorView != null) {
			indicatorView.clearAllIndicatorValue();
		}
        deleteCancel.setText(R.string.cance);
	}

	private String getPasswordKey() {
		String passwordKey = LockerKeyStore.getApiKey("PASSWORD_KEY");
		return passwordKey;
	}

    /**
     * An empty stored code or an empty entry fails at once. Otherwise the entry is encrypted with
     * the same key and stripping as in set mode and compared as text.
     */
    private boolean validatePassWord(String curpass) {
		if (TextUtils.isEmpty(validatePassword) || TextUtils.isEmpty(curpass)) {
			return false;
		}

		String passmd5 = SecretSaveHelpr.encrypt(getPasswordKey(), curpass);

		passmd5 = passmd5.replace(" ", "");
		passmd5 = passmd5.replace("\n", "");

		if (passmd5.equals(validatePassword)) {
			return true;
		}

		return false;
	}
    
}
