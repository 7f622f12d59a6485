/*
 * Collects four digits from a number pad into a code and mirrors them in a four-slot indicator
 * row. It then either sets a new code or checks one against a stored value. Key presses arrive
 * through MyLockNumberOnItemClickLis, which appends to password and enteredCount and, on the
 * fourth digit, runs the set or validate flow and reports to LockViewListener. In set mode the
 * code is typed twice and its encrypted, whitespace-stripped form goes to the listener. A
 * non-empty value passed to setValidatePassWord switches to validate mode, where an entry is
 * encrypted the same way and compared with that value. After each full entry the state resets at
 * once, and the indicators clear after a short delay.
 */
package com.brinedor.applock.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.model.AppLockNumberButtonInfo;
import com.brinedor.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import java.util.List;

public class AppLockNumberTotalView extends FrameLayout {


    private  AppLockNumberButtonView buttonView ;

    private AppLockNumberIndicatorView indicatorView;

    private  AppLockNumberViewInfo numberViewInfo;

    private LockViewListener  listener;


    /**
     * Set-mode step: 0 waits for the first entry, 1 for the confirming entry.
     */
    private  int  setModeNumber =0;

    /**
     * Failed checks in a row. It resets on a success, and when it reaches three while a listener
     * is set, which also calls needLock.
     */
    private  int intErrorNumVal = 0;

    /**
     * Digits in the current entry. It is set back to 0 right after the fourth digit is handled.
     */
    private int  enteredCount = 0;

    private String  password = "";
    private Handler clearHandler = new Handler();
    /**
     * Delayed clear of the indicators after a full entry, or null when none is waiting.
     */
    private Runnable pendingClear;

    /**
     * True until setValidatePassWord gets a non-empty value; nothing here sets it back.
     */
    private boolean  isSetPassWordMode = true;

    private  String firstPassWord = "";

    /**
     * Encrypted stored code used for comparison. It stays empty in set mode.
     */
    private  String validatePassword= "";


    public AppLockNumberTotalView(Context context) {
        super(context);

        initView();
    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    public void setValidatePassWord(String passWord) {

        // Null or empty input is ignored and leaves set mode on.
        if (!TextUtils.isEmpty(passWord)) {
            this.validatePassword = passWord;
            this.isSetPassWordMode = false;



        }

    }




    public void setThemeNumberInfo(AppLockNumberViewInfo  info) {

        this.numberViewInfo = info;

        // A null info is stored but pushes nothing to the child views. Otherwise the button view
        // gets the whole info plus its selectBgColor array. The indicator row gets indicatorInfos,
        // which it applies only when the list has four or more entries.
        if (this.numberViewInfo != null) {

            List<AppLockNumberButtonInfo> numberInfos = this.numberViewInfo.numberInfos ;
            int[] bgColors = numberViewInfo.selectBgColor;

            buttonView.setNumberInfos(info,bgColors);

            List<AppLockNumberIndicatorInfo> indicatorInfos = this.numberViewInfo.indicatorInfos;
            indicatorView.setInfos(indicatorInfos);

        }

    }


    public  void  setListener(LockViewListener listener) {

        this.listener = listener;
    }

    public AppLockNumberButtonView  getButtonView(){

        return  this.buttonView;
    }

    public AppLockNumberIndicatorView getIndicatorView() {

        return this.indicatorView;

    }

    /**
     * Restarts set mode at the first entry and drops typed digits. isSetPassWordMode and the error
     * count are untouched.
     */
    public void resetPassword() {
        this.setModeNumber = 0;

        firstPassWord  = "";
          cleanAllBackgroudColor();

    }

    public void initView() {


        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        // The layout is attached to this view, so the findViewById calls below find
        // lock_number_view and forIndicator inside it.
        inflater.inflate(R.layout.view_app_lock_number, this, true);

         buttonView = (AppLockNumberButtonView) findViewById(R.id.lock_number_view);
         indicatorView = (AppLockNumberIndicatorView) findViewById(R.id.forIndicator);

        buttonView.setItemClickListener(new MyLockNumberOnItemClickLis());


        if (buttonView != null) {
            // Key vibration follows the ClickPasswordVibrate preference, which counts as on when
            // it was never saved.
            boolean flag = SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate", true);
            buttonView.setTactileFeedbackEnabled(flag);
        }

    }


    /**
     * Both child references are null after this. cleanAllBackgroudColor checks for that, and key
     * handling does not.
     */
    public void  recyleView () {

        if (buttonView != null) {
            buttonView.recycleView();
            buttonView = null;
        }
        if(indicatorView != null) {


            indicatorView.recycleView();

            indicatorView = null;
        }



    }

    /**
     * Resets the typed entry and empties every indicator slot. Set-mode progress and the error
     * count stay as they are.
     */
    public void cleanAllBackgroudColor() {

            this.enteredCount = 0;
            this.password = "";


        if (indicatorView != null) {
            indicatorView.clearAllIndicatorValue();
        }

    }



    private String getPasswordKey() {

         String apiKey = LockerKeyStore.getApiKey("PASSWORD_KEY");

        return apiKey;
    }

    private boolean validatePassWord(String curpass) {

        // Returns false when either the stored value or the entry is empty. Otherwise the entry is
        // encrypted with the PASSWORD_KEY key and stripped of spaces and newlines, the same steps
        // set mode takes before isSetPassWordFinished, so both sides compare in one form.
        if (!TextUtils.isEmpty(this.validatePassword) && !TextUtils.isEmpty(curpass)) {

            String passmd5 =  SecretSaveHelpr.encrypt(getPasswordKey(),curpass);
            passmd5 = passmd5.replace(" ", "").replace("\n", "");


            if (passmd5.equals(this.validatePassword
                    )) {

                return  true;
            }

        }

        return false;

    }



    public class MyLockNumberOnItemClickLis implements AppLockNumberButtonView.LockNumOnItemClickListener {
        @Override
        public void onItemPasswordButtonClick(String numberValue, int color) {
            // A clear still waiting from the previous entry is cancelled and run now, so the old
            // digits vanish before the new one is drawn.
            if (pendingClear != null) {
                clearHandler.removeCallbacks(pendingClear);
                pendingClear.run();
            }



            if (enteredCount < 4) {


                 // Fills slot enteredCount and then advances; for example, the third key fills
                 // slot 2 and makes the count 3.
                 indicatorView.inputIndicatorValue(  enteredCount,numberValue,color);
                 password +=  numberValue;

                enteredCount++;

            }

            boolean isSuucess = true;
            if (enteredCount == 4) {



                if (isSetPassWordMode) {

                    Log.v("setModeNumber","setModeNumber:"  + setModeNumber);
                    // Example: typing 1234 first shows the enter-again tip, stores 1234 and moves
                    // to step 1. Typing 1234 again reports success and returns to step 0. Typing
                    // 1243 instead shows the mismatch tip, stays at step 1 and shakes the
                    // indicators.
                    if (setModeNumber == 0) {
                        if(listener!=null){
                            listener.needShowTip(getResources().getString(R.string.enter_password_again));
                        }
                        firstPassWord = password;
                        setModeNumber++;

                    }else if (setModeNumber == 1) {
                        boolean pass  = firstPassWord.equals(password);
                        if(pass){
                            if(listener!=null){
                                listener.needShowTip(getResources().getString(R.string.set_password_success));
                            }
                            setModeNumber = 0;


                            // The encrypted form is computed only when a listener will receive it.
                            if (listener != null) {
                                 String md5passWord =  SecretSaveHelpr.encrypt(getPasswordKey(), password);
                                 md5passWord = md5passWord.replace(" ", "").replace("\n", "");
                                listener.isSetPassWordFinished(md5passWord);
                            }


                        }else{

                            if(listener!=null){
                                listener.needShowTip(getResources().getString(R.string.dipassword_enter_again));
                            }

                            setModeNumber = 1;
                            isSuucess = false;
                        }

                    }

                }else   {

                    boolean pass =  validatePassWord(password);

                    if (pass) {
                        intErrorNumVal = 0;
                        if (listener != null) {
                            // Success is reported 400 ms later, while a failure below is reported
                            // at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.isValidateSuccess(true);
                                }
                            }, 400);

                        }

                    }else {

                        intErrorNumVal++;
                        isSuucess = false;
                        if (listener != null) {
                            listener.isValidateSuccess(false);
                            // On the third failure in a row needLock fires and the count restarts,
                            // so the sixth failure fires it again.
                            if (intErrorNumVal >= 3) {
                                listener.needLock();
                                intErrorNumVal = 0;
                            }

                        }
                    }

                }



                // State is reset at once so the next key starts a fresh entry. The indicators are
                // cleared 300 ms later, or at once when a key comes first.
                enteredCount = 0;
                password = "";



                pendingClear = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing pendingClear first keeps the check at the top of this method
                        // from running the same clear twice.
                        pendingClear = null;
                        cleanAllBackgroudColor();
                    }
                };
                clearHandler.postDelayed(pendingClear, 300);



                // Only a confirm mismatch or a failed check shakes the slots; a first set-mode
                // entry or a success does not.
                if (!isSuucess) {
                    indicatorView.displayErrorAnimation();
                }


            }

        }

        @Override
        public void onItemBackButtonClick() {

            // The back key is only forwarded as a cancel; typed digits and indicators are kept.
            if(listener!=null){

                listener.isCancelInput();
            }

        }

        @Override
        public void onItemBackDeleteButtonClick() {

          // enteredCount is kept within 0-3, so a delete at 0 just clears slot 0 again. The password
          // is shortened only when it is not empty.
          enteredCount--;
            enteredCount = enteredCount <=  3 ? enteredCount : 3;
            enteredCount  = enteredCount   < 0 ? 0 : enteredCount;

            if (!password.equals("")) {

                password = password.substring(0,password.length() - 1);
            }


            // After the step back, the count points at the last filled slot. With three digits,
            // slot 2 is cleared and password goes from 123 to 12.
            indicatorView.clearIndicatorValue(  enteredCount);

        }






    }



    /**
     * isSetPassWordFinished receives the encrypted, whitespace-stripped code, needShowTip carries
     * the set-mode prompts, and needLock follows three failed checks in a row.
     */
    public interface LockViewListener {

        public void isValidateSuccess(boolean isValidate);
        public void isSetPassWordFinished(String  password);
        public void isCancelInput();
        public void needShowTip(String tip);
        public void needLock();
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Never intercepts, so every touch reaches the number pad and the indicators.
        return  false;
    }
}
