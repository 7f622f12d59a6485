/*
 * Implements a four-digit PIN pad made of a button grid, an indicator row and a delete button. In
 * set mode, the default, the user enters four digits twice. When both entries match, the encrypted
 * result goes to isSetPassWordFinished. setValidatePassWord with a non-empty value switches to
 * verify mode: each four-digit entry is encrypted and compared to that value, and a third failure
 * in a row calls needLock. After every fourth digit the input state resets at once, the indicator
 * clears 300 ms later, and a failure also plays the error animation.
 */
package com.brinedor.applock.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.model.AppLockCusotmViewInfo;
import com.brinedor.applock.model.AppLockCustomButtonInfo;
import com.brinedor.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import java.util.List;

public class AppLockCustomTotalView extends FrameLayout {

    /**
     * PIN length; the digit that brings enteredCount to this value triggers the set or verify
     * step.
     */
    private static final int MAX_NUMBER = 4;

    /**
     * Set-mode step: 0 waits for the first entry, 1 waits for the confirming entry.
     */
    private int setModeNumber = 0;

    /**
     * Consecutive verify failures. It resets to 0 on success and after needLock fires at the third
     * failure.
     */
    private int intErrorNumVal = 0;

    private AppLockCusotmButtonView buttonView;

    private AppLockCustomIndicatorView indicatorView;

    private Button deleteCancel;

    /**
     * Digits in the current attempt, from 0 to MAX_NUMBER, and also the index of the next
     * indicator slot to fill.
     */
    private int enteredCount = 0;

    /**
     * Plain digits typed so far; its length follows enteredCount.
     */
    private String password = "";
    private Handler clearHandler = new Handler();
    /**
     * The scheduled indicator clear; non-null only while it is waiting on clearHandler.
     */
    private Runnable pendingClear;

    private boolean isSetPassWordMode = true; // 设置密码模式 or 验证密码模式

    /**
     * Plain first entry in set mode, compared with the confirming entry.
     */
    private String firstPassWord = "";

    /**
     * Encrypted stored value that verify mode compares against.
     */
    private String validatePassword = "";

    private LockViewListener listener;

    private AppLockCusotmViewInfo themeInfo;

    /**
     * A null or empty value is ignored and the mode stays unchanged; this class never sets
     * isSetPassWordMode back to true.
     */
    public void setValidatePassWord(String passWord) {
        if (!TextUtils.isEmpty(passWord)) {
            validatePassword = passWord;
            isSetPassWordMode = false;
        }
    }

    public AppLockCustomTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AppLockCustomTotalView(Context context) {
        super(context);
        initView();
    }

    public AppLockCustomTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * A null info leaves the buttons and indicators as they were; otherwise the digit styles,
     * selection colors and indicator styles are all passed to the child views.
     */
    public void setThemeNumberInfo(AppLockCusotmViewInfo info) {
        themeInfo = info;
        if (themeInfo != null) {
            List<AppLockCustomButtonInfo> infos = themeInfo.numberInfos;
            int[] bgColors = themeInfo.selectBgColor;
            buttonView.setNumberInfos(infos, bgColors);

            List<AppLockCustomIndicatorInfo> indicatorInfos = themeInfo.indicatorInfos;
            indicatorView.setInfos(indicatorInfos);
        }
    }

    public void setListener(LockViewListener listener) {
        this.listener = listener;
    }

    public AppLockCusotmButtonView getButtonView() {
        return buttonView;
    }

    public AppLockCustomIndicatorView getIndicatorView() {
        return indicatorView;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_custom, this, true);

        buttonView = (AppLockCusotmButtonView)findViewById(R.id.lock_number_view);
        indicatorView = (AppLockCustomIndicatorView)findViewById(R.id.forIndicator);
        deleteCancel = (Button)findViewById(R.id.btn_del);
        deleteCancel.setOnClickListener(new DeleteCancelCLickListener());
        buttonView.setItemClickListener(new MyLockNumberOnItemClickLis());

        if (buttonView != null) {
            // Key vibration follows the stored preference, which is on when the preference has
            // never been saved.
            boolean flag = SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate", true);
            buttonView.setTactileFeedbackEnabled(flag);
        }

    }

    /**
     * 回收资源
     */
    public void recyleView() {

        // Recycles both child views and drops the references to them.
        if (buttonView != null) {
            buttonView.recycleView();
            buttonView = null;
        }
        if (indicatorView != null) {
            indicatorView.recycleView();
            indicatorView = null;
        }
    }

    /**
     * Clears the attempt and every indicator slot; pendingClear runs this after each completed
     * entry.
     */
    public void cleanAllBackgroudColor() {
        enteredCount = 0;
        password = "";
        if (indicatorView != null) {
            indicatorView.clearAllIndicatorValue();
        }
    }

    /**
     * 返回加密密码用的key。
     */
    private String getPasswordKey() {
        return LockerKeyStore.getApiKey("PASSWORD_KEY");
    }

    /**
     * Returns false when either the stored value or the input is empty. Otherwise it encrypts the
     * input with the same key and strips spaces and newlines exactly as the set flow does before
     * reporting a value, so the two strings can be compared directly.
     */
    private boolean validatePassWord(String curpass) {
        if (!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(curpass)) {
            String passwordKey = getPasswordKey();
            String passmd5 = SecretSaveHelpr.encrypt(passwordKey, curpass).replace(" ", "");
            passmd5 = passmd5.replace("\n", "");
            if (passmd5.equals(validatePassword)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Callbacks for tip text, verify results, the finished encrypted password and the lock
     * request.
     */
    public interface LockViewListener {

        /**
         * 提示文字
         * 
         * @param tip 提示文字
         */
        void needShowTip(String tip);

        /**
         * 密码验证是否成功
         * 
         * @param isSuccess
         */
        void isValidateSuccess(boolean isSuccess);

        /**
         * 密码设置完成
         * 
         * @param passWord 加密后的密码
         */
        void isSetPassWordFinished(String passWord);

        void isCancelInput();

        void needLock();
    }

    public class MyLockNumberOnItemClickLis implements
            AppLockCusotmButtonView.LockCustomOnItemClickListener {

        @Override
        public void onItemBackButtonClick() {

        }

        @Override
        public void onItemBackDeleteButtonClick() {
            // Keeps enteredCount within 0..3, e.g. 0 becomes -1 and is clamped back to 0.
            enteredCount--;
            enteredCount = (enteredCount <= MAX_NUMBER - 1) ? enteredCount : MAX_NUMBER - 1;
            enteredCount = enteredCount < 0 ? 0 : enteredCount;

            // The empty check keeps substring from getting an end index of -1.
            if (!password.equals("")) {
                password = password.substring(0, password.length() - 1);
            }
            // Clears the slot that was just vacated: with three digits, enteredCount drops to 2
            // and slot 2 is cleared.
            indicatorView.clearIndicatorValue(enteredCount);
        }

        @Override
        public void onItemPasswordButtonClick(String numberValue, int color) {
            // A key pressed during the 300 ms window runs the clear now, so the new digit starts
            // on an empty indicator. removeCallbacks stops the same clear from firing later and
            // wiping that digit.
            if (pendingClear != null) {
                clearHandler.removeCallbacks(pendingClear);
                pendingClear.run();
            }

            // Extra presses are ignored once four digits are in, although the completion check
            // below still runs.
            if (enteredCount < MAX_NUMBER) {
                indicatorView.inputIndicatorValue(enteredCount, numberValue, color);
                password += numberValue;
                enteredCount++;
            }

            if (enteredCount == MAX_NUMBER) {

                // true为成功，false为失败。默认为成功。
                boolean isSuucess = true;

                if (isSetPassWordMode) {
                    Log.v("setModeNumber", "setModeNumber:" + setModeNumber);
                    // 密码设置模式
                    if (setModeNumber == 0) {
                        if (listener != null) {
                            listener.needShowTip(getResources().getString(
                                    R.string.enter_password_again));
                        }

                        // The first entry is kept in plain form and the step moves to
                        // confirmation.
                        firstPassWord = password;

                        setModeNumber++;

                    } else if (setModeNumber == 1) {
                        // On a mismatch setModeNumber stays 1, so the user only retypes the
                        // confirming entry, which is checked against the same first entry.
                        boolean pass = firstPassWord.equals(password);
                        if (pass) {
                            if (listener != null) {
                                listener.needShowTip(getResources().getString(
                                        R.string.set_password_success));
                            }

                            setModeNumber = 0;

                            if (listener != null) {

                                // The plain PIN is encrypted with the stored key, and spaces and
                                // newlines are removed before it is reported; validatePassWord
                                // relies on this same format.
                                String passwordKey = getPasswordKey();
                                String md5passWord = SecretSaveHelpr.encrypt(passwordKey, password)
                                        .replace(" ", "");
                                // 去掉换行
                                md5passWord = md5passWord.replace("\n", "");
                                listener.isSetPassWordFinished(md5passWord);
                            }
                        } else {
                            if (listener != null) {
                                listener.needShowTip(getResources().getString(
                                        R.string.dipassword_enter_again));
                            }
                            // 失败
                            isSuucess = false;
                            setModeNumber = 1;
                        }
                    }
                } else {
                    // 密码验证模式
                    boolean pass = validatePassWord(password);

                    if (pass) {
                        // 成功
                        intErrorNumVal = 0;
                        if (listener != null) {
                            // Success is reported 400 ms later. The indicator clear posted below
                            // fires at 300 ms, so the dots empty about 100 ms before the listener
                            // hears of success.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.isValidateSuccess(true);
                                }
                            }, 400);

                        }
                    } else {
                        // 失败
                        isSuucess = false;
                        // The count rises even with no listener, but it only resets inside the
                        // listener branch. Three wrong entries give counts of 1, 2 and 3; the
                        // third sends isValidateSuccess(false), then needLock, and sets the count
                        // back to 0.
                        intErrorNumVal++;
                        if (listener != null) {
                            listener.isValidateSuccess(false);
                            if (intErrorNumVal >= 3) {
                                listener.needLock();
                                intErrorNumVal = 0;
                            }

                        }
                    }
                }

                // State is reset at once, but the indicator stays filled for 300 ms, or until the
                // next key, which runs the clear first.
                enteredCount = 0;
                password = "";
                pendingClear = new Runnable() {

                    @Override
                    public void run() {
                        pendingClear = null;
                        // 恢复背景颜色
                        cleanAllBackgroudColor();
                    }
                };
                clearHandler.postDelayed(pendingClear, 300);

                // A set-mode mismatch or a failed verify both play the error animation on the
                // indicator row.
                if (isSuucess == false) {
                    indicatorView.displayErrorAnimation();
                }

            }
        }

    }

    /**
     * Works like the pad's delete key but does nothing when no digits are entered, so enteredCount
     * never goes negative here.
     */
    private class DeleteCancelCLickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (enteredCount != 0) {
                enteredCount--;
                enteredCount = (enteredCount <= MAX_NUMBER - 1) ? enteredCount : MAX_NUMBER - 1;
                enteredCount = enteredCount < 0 ? 0 : enteredCount;

                if (!password.equals("")) {
                    password = password.substring(0, password.length() - 1);
                }
                indicatorView.clearIndicatorValue(enteredCount);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts touches, so every touch reaches the buttons inside this view.
        return false;
    }

}
