/*
 * Wraps a pattern-drawing grid with a tip label and a back label, and runs the same two modes as
 * the PIN screen. In set mode the pattern must be drawn twice, matching, with at least four cells.
 * In validation mode a drawing is checked against a stored encrypted code. Each finished drawing
 * is turned into a digit string by getPwd, judged, reported to the listener, and then cleared from
 * the grid. setValidatePassWord chooses the mode.
 */
package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import java.util.List;

public class LockPatternTotalView extends FrameLayout {
	 private TextView mTipsView;
	 private ImageView bgImageView;
	 
	 /**
	  * 0 while waiting for the first drawing, 1 while waiting for the confirming drawing.
	  */
	 private int setModeNumber = 0;
	 private LockPatternView patternView;
	 
	 private TextView back;

	 private LockPatternViewListener listener;
	 /**
	  * Starts true; only a non-empty setValidatePassWord turns it false.
	  */
	 private boolean isSetPassWordMode;
	 private String firstPassWord = "";
	 private String validatePassword = "";

	    public interface  LockPatternViewListener{
	    	public void isCancelInput();
	    	public void isValidateSuccess(boolean isSuccess);
	    	public void isSetPassWordFinished(String md5Password);
	    }

	    public LockPatternTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			isSetPassWordMode = true;

			initView();
		}

		public LockPatternTotalView(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			isSetPassWordMode = true;
			
			initView();
		}

		public LockPatternTotalView(Context context) {
			super(context);
	   	 	
			isSetPassWordMode = true;

			initView();
		}
		public void setValidatePassWord(String passWord) {

			if (TextUtils.isEmpty(passWord)==false) {
				this.validatePassword = passWord;
				isSetPassWordMode = false;
			}

		}

		public void setListener(LockPatternViewListener listener) {
			this.listener = listener;
		}
		
		public void initView() {
			
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mInflater.inflate(R.layout.lock_pattern_view, this,true);
			
			patternView = (LockPatternView) findViewById(R.id.lockSettingView);
			patternView.setOnPatternListener(mPatternListener);
			mTipsView = (TextView) findViewById(R.id.lockTipsView);
			back = (TextView) findViewById(R.id.key_back);
			bgImageView = (ImageView) findViewById(R.id.ly_bg);
	        back.setOnClickListener(new clickListener());
	        
	        mTipsView.setText(R.string.draw_password);
	        mTipsView.setTypeface(FontUtils.getHelveticalNormal(getContext()));
	        back.setTypeface(FontUtils.getHelveticalNormal(getContext()));
			
	        // Forces the grid to a 320 dp square, centered horizontally.
	        int width = TCommUtil.dip2px(getContext(), 320);
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
	        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	        patternView.setLayoutParams(layoutParams);

			if(patternView != null){
				// Vibration while drawing follows the same "ClickPasswordVibrate" setting as the
				// PIN screen and is on by default.
				boolean flag = SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate", true);
				patternView.setTactileFeedbackEnabled(flag);
			}
		}
		
		public TextView getmTipsView() {
			return mTipsView;
		}


	private class clickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
	
			if (listener!=null) {
				listener.isCancelInput();
			}
			
		}
	}

	  //设置Pattern的监听器
     private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

         //开始
         @Override
         public void onPatternStart() {
         }

         //清除
         @Override
         public void onPatternCleared() {
         }

         //画线
         @Override
         public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
         }

         //检测到：即画完
         @Override
         public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			if (isSetPassWordMode) {
				// Only set mode enforces the four-cell minimum. A short drawing changes only the
				// tip and leaves the mode step as it was.
				if (pattern.size() < 4) {
					mTipsView.setText(R.string.least_four);
				}else {
					if (setModeNumber==0) {
						//第一次划图
						firstPassWord = getPwd(pattern);
			    		mTipsView.setText(R.string.again_draw);
			    		setModeNumber++;
					}else if (setModeNumber==1) {
				    	//第2次划图
				    	boolean flag = firstPassWord.equals(getPwd(pattern));
				    	if (flag) {
				    		mTipsView.setText(R.string.draw_password_success);
				    		setModeNumber = 0;
				    		
				    		if (listener!=null) {
				    			String password = getPwd(pattern);
								// The code handed to the listener is the encrypted digit string
								// with spaces and newlines removed, the form validatePassWord
								// compares against.
								String md5passWord = SecretSaveHelpr.encrypt(getPasswordKey(), password);

								md5passWord = md5passWord.replace(" ", "");
								md5passWord = md5passWord.replace("\n", "");

							listener.isSetPassWordFinished(md5passWord);
							}
						}else {
							mTipsView.setText(R.string.diff_again_draw);
							// On a mismatch the first drawing is kept, so only the confirmation is
							// redrawn.
							setModeNumber =1;
						}
					}

				}
			}else{
				boolean flag = validatePassWord(getPwd(pattern));
				if (flag) {
					if (listener!=null) {
						listener.isValidateSuccess(true);
					}

				}else {
                    mTipsView.setText(R.string.draw_password_unsuccess);
					if (listener!=null) {
						listener.isValidateSuccess(false);
					}
				}

			}
            // Runs for every outcome, so the grid is empty for the next drawing.
            patternView.clearPattern();
         }
     };

	public void setBgImageView(Bitmap bm) {
		bgImageView.setImageBitmap(bm);
	}

	public ImageView getBgImageView() {
		return bgImageView;
	}

	private String getPasswordKey() {
		String passwordKey = LockerKeyStore.getApiKey("PASSWORD_KEY");
		return passwordKey;
	}

	/**
	 * Maps each cell to row * 3 + column and joins the results in drawing order. For rows and
	 * columns 0 to 2 this gives one digit per cell, e.g. (0,0), (1,1), (2,2) gives "048". A null
	 * list yields an empty string, which validatePassWord rejects.
	 */
	public static String getPwd(List<LockPatternView.Cell> cells){
		String str = "";
	 	if (cells == null) {
			return str;
		}

	 	int size = cells.size();
	 	StringBuilder sb = new StringBuilder(size);
		for(int i=0;i<size;i++){
			LockPatternView.Cell cell = cells.get(i);
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		
		return sb.toString();
	}

	/**
	 * An empty stored code or drawing fails without encrypting. Otherwise the drawing is encrypted
	 * with the shared key, stripped the same way as when it was set, and compared as text.
	 */
	private boolean validatePassWord(String curpass) {
		if (TextUtils.isEmpty(validatePassword)||TextUtils.isEmpty(curpass)) {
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
