package com.brinedor.locker.views;

import android.app.Activity;
import android.widget.TextView;

import com.brinedor.locker.views.lockpatterns.LockNumberView;
import com.brinedor.locker.views.lockpatterns.LockPatternTotalView;
import com.brinedor.locker.views.lockpatterns.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.drawPattern;
import static com.brinedor.TestSupport.find;
import static com.brinedor.TestSupport.layout;
import static com.brinedor.TestSupport.typeDigits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The locker's password inputs: set a number or pattern password twice, then validate it. */
@RunWith(RobolectricTestRunner.class)
public class LockerViewsTest {

    /** Records what an input reports, in order. */
    static class Events implements LockNumberView.LockViewListener,
            LockPatternTotalView.LockPatternViewListener {
        final List<String> list = new ArrayList<>();
        String password;

        public void isCancelInput() {
            list.add("cancel");
        }

        public void isValidateSuccess(boolean isSuccess) {
            list.add("valid:" + isSuccess);
        }

        public void isSetPassWordFinished(String password) {
            this.password = password;
            list.add("set");
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String text(int id) {
        return activity.getString(id);
    }

    @Test
    public void numberPasswordIsSetTwiceThenValidated() {
        LockNumberView setView = new LockNumberView(activity);
        Events set = new Events();
        setView.setListener(set);
        TextView delete = (TextView) setView.findViewById(R.id.deleteCancel);
        delete.performClick();
        assertEquals("[cancel]", set.list.toString());

        typeDigits(setView, "125");
        delete.performClick();
        typeDigits(setView, "34");
        assertEquals(text(R.string.enter_password_again), setView.getTitleView().getText().toString());
        typeDigits(setView, "1235");
        assertEquals(text(R.string.dipassword_enter_again), setView.getTitleView().getText().toString());
        typeDigits(setView, "1234");
        assertEquals(text(R.string.set_password_success), setView.getTitleView().getText().toString());
        assertNotNull(set.password);

        LockNumberView checkView = new LockNumberView(activity);
        Events check = new Events();
        checkView.setListener(check);
        checkView.setValidatePassWord(set.password);
        typeDigits(checkView, "1111");
        typeDigits(checkView, "1234");
        assertEquals("[valid:false, valid:true]", check.list.toString());
    }

    @Test
    public void patternPasswordIsSetTwiceThenValidated() {
        LockPatternTotalView setView = new LockPatternTotalView(activity);
        Events set = new Events();
        setView.setListener(set);
        layout(setView, 480, 800);
        LockPatternView pad = find(setView, LockPatternView.class);
        drawPattern(pad, 0, 1, 2);
        assertEquals(text(R.string.least_four), setView.getmTipsView().getText().toString());
        drawPattern(pad, 0, 1, 2, 5);
        assertEquals(text(R.string.again_draw), setView.getmTipsView().getText().toString());
        drawPattern(pad, 0, 1, 2, 4);
        assertEquals(text(R.string.diff_again_draw), setView.getmTipsView().getText().toString());
        drawPattern(pad, 0, 1, 2, 5);
        assertEquals(text(R.string.draw_password_success), setView.getmTipsView().getText().toString());
        assertEquals("[set]", set.list.toString());

        LockPatternTotalView checkView = new LockPatternTotalView(activity);
        Events check = new Events();
        checkView.setListener(check);
        checkView.setValidatePassWord(set.password);
        layout(checkView, 480, 800);
        pad = find(checkView, LockPatternView.class);
        drawPattern(pad, 0, 1, 2, 4);
        assertEquals(text(R.string.draw_password_unsuccess), checkView.getmTipsView().getText().toString());
        drawPattern(pad, 0, 1, 2, 5);
        assertEquals("[valid:false, valid:true]", check.list.toString());
    }
}
