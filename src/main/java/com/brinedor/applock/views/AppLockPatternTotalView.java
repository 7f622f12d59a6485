/*
 * Wraps the pattern grid and a tips line to either set a new pattern or check one against a stored
 * value. In set mode a pattern of at least 4 cells must be drawn twice the same way. It is then
 * encrypted with a key from LockerKeyStore and passed to the listener. Calling setValidatePassWord
 * with a non-empty value switches to check mode, where each drawing is encrypted the same way and
 * compared. Three failures in a row ask the listener to lock. Patterns are encoded as one digit
 * per cell, and the tips text changes only when a listener is set.
 */
package com.brinedor.applock.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import java.util.List;

public class AppLockPatternTotalView extends FrameLayout {

    private LockPatternViewListener listener;
    private AppLockPatternView patternView;

    /**
     * Step in set mode: 0 waits for the first drawing, 1 waits for the confirming one.
     */
    private int setModeNumber = 0;
    /**
     * Failed checks in a row, reset by a success or after needLock fires.
     */
    private int intErrorNumVal = 0;

    private boolean isSetPassWordMode = true;
    private String firstPassWord = "";
    private String validatePassword = "";

    public TextView tv_tips;

    public AppLockPatternTotalView(Context context) {
        super(context);
        initView();
    }

    public AppLockPatternTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppLockPatternTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A null or empty value is ignored, so the view stays in set mode.
     */
    public void setValidatePassWord(String passWord) {
        if (!TextUtils.isEmpty(passWord)) {
            validatePassword = passWord;
            isSetPassWordMode = false;
        }
    }

    public void setListener(LockPatternViewListener listener) {
        this.listener = listener;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_pattern, this, true);

        patternView = (AppLockPatternView) this.findViewById(R.id.lockSettingView);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setTextColor(0xffffffff);
        patternView.setOnPatternListener(mPatternListener);

        // The pattern area is a 240dp square, or 300dp when the screen width exceeds 720 and the
        // helper reports no navigation bar.
        int numbersWidth = TCommUtil.dip2px(getContext(), 240);
        int screenWidth = TCommUtil.screenWidth(getContext());
        //宽屏且没有导航栏时放大图案区域
        if (screenWidth > 720 && ! TCommonUtils.checkDeviceHasNavigationBarExeMeiZu(getContext())) {
            numbersWidth =  TCommUtil.dip2px(getContext(), 300);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(numbersWidth, numbersWidth);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = TCommUtil.dip2px(getContext(), 20);
        patternView.setLayoutParams(layoutParams);

        if (patternView != null) {
            // Vibration on touch follows the user's setting, which defaults to enabled.
            boolean enableVibration = SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate", true);

            patternView.setTactileFeedbackEnabled(enableVibration);
        }
    }


    private AppLockPatternView.OnPatternListener mPatternListener = new AppLockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<AppLockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<AppLockPatternView.Cell> pattern) {
            if (isSetPassWordMode) {
                // Patterns of fewer than 4 cells are rejected without changing the step, so a
                // first drawing already stored is kept.
                if (pattern.size() < 4) {
                    if (listener != null) {
                        tv_tips.setText(getResources().getString(R.string.least_four));
                    }

                } else {
                    if (setModeNumber == 0) {
                        firstPassWord = getPwd(pattern);
                        if (listener != null) {
                            tv_tips.setText(getResources().getString(R.string.again_draw));
                        }
                        setModeNumber = setModeNumber + 1;

                    } else if (setModeNumber == 1) {
                        // A mismatch keeps step 1, so the next drawing is compared with the same
                        // first pattern instead of starting over.
                        boolean pass = firstPassWord.equals(getPwd(pattern));
                        if (pass) {
                            if (listener != null) {
                                tv_tips.setText(getResources().getString(R.string.draw_password_success));
                            }
                            setModeNumber = 0;
                            if (listener != null) {
                                String password = getPwd(pattern);
                                // Spaces and newlines are stripped the same way as in
                                // validatePassWord, so the value handed on here compares equal
                                // when it is later checked.
                                String md5passWord = SecretSaveHelpr.encrypt(getPasswordKey(), password).replace(" ", "").replace("\n", "");
                                listener.isSetPassWordFinished(md5passWord);
                            }

                        } else {
                            if (listener != null) {
                                tv_tips.setText(getResources().getString(R.string.diff_again_draw));
                            }
                            setModeNumber = 1;
                        }

                    }
                }

            } else {
                boolean pass = validatePassWord(getPwd(pattern));
                if (pass) {
                    intErrorNumVal = 0;
                    if (listener != null) {
                        listener.isValidateSuccess(true);
                    }
                } else {
                    intErrorNumVal = intErrorNumVal + 1;
                    if (listener != null) {
                        tv_tips.setText(getResources().getString(R.string.draw_password_unsuccess));
                    }
                    if (listener != null) {
                        listener.isValidateSuccess(false);
                        // needLock is called only when a listener is set. For example, fail, fail,
                        // fail calls needLock and resets the count to 0, while a success in
                        // between resets it earlier.
                        if (intErrorNumVal >= 3) {
                            listener.needLock();
                            intErrorNumVal = 0;
                        }
                    }
                }
            }
            // The grid is cleared after every detected pattern, whatever the outcome.
            patternView.clearPattern();

        }
    };

    private String getPasswordKey() {
        return LockerKeyStore.getApiKey("PASSWORD_KEY");
    }

    /**
     * Each cell becomes row * 3 + column, so (0,0), (1,1), (2,2) gives "048". A null list gives
     * "".
     */
    public static String getPwd(List<AppLockPatternView.Cell> patternList) {
        if (patternList==null) {
            return "";
        }

        int size = patternList.size();
        StringBuilder ret = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            AppLockPatternView.Cell cell = patternList.get(i);
            ret.append(cell.getRow() * 3 + cell.getColumn());
        }
        return ret.toString();
    }

    /**
     * Returns false when either the stored value or the drawn string is empty. Otherwise it
     * compares the encrypted drawing with the stored value.
     */
    private boolean validatePassWord(String curpass) {
        boolean ret = false;
        if (!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(curpass)) {
            String passmd5 = SecretSaveHelpr.encrypt(getPasswordKey(), curpass).replace(" ", "").replace("\n", "");
            if (passmd5.equals(validatePassword)) {
                ret = true;
            }
        }
        return ret;
    }

    public void setStyleByThemeId(int showThemeId) {
        if (patternView != null) {
            patternView.setPatternStyleByThemeId(showThemeId);
        }
    }

    public void setTipsColorByThemeId(int showThemeId) {
        AppLockPatternThemeInfo info = AppLockThemeManager.instance().getThemePatternInfoById(showThemeId);
        // A colour of 0 keeps the current tips colour, which is white unless changed.
        int tipTextColor = info.numberInfo.tipTextColor;
        if(tipTextColor != 0){
            tv_tips.setTextColor(tipTextColor);
        }
    }

    /**
     * Restarts the two-step set sequence. It does not leave check mode when that mode is active.
     */
    public void resetPassword(){
        setModeNumber = 0;
        firstPassWord = "";
        tv_tips.setText(R.string.reset_passcode);
    }

    public void recycleView(){
        if (patternView != null) {
            patternView.recycleView();
        }
    }


    /**
     * This view calls only isSetPassWordFinished, isValidateSuccess and needLock.
     */
    public interface LockPatternViewListener {

        void isSetPassWordFinished(String md5PassWord);

        void isValidateSuccess(boolean isSuccessful);

        void needLock();

        void isCancelInput();

        void needShowTip(String showTitle);
    }


}
