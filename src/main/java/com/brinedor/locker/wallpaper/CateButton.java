/*
 * A category button that inflates its own item layout, holding a title and a progress bar, into
 * itself and labels it from a category model. Every constructor inflates first and then calls
 * setSelected(false), because setSelected reads the title view. Selection swaps the background
 * tint and bolds the title. Loading hides the title behind the progress bar, and isLoading reads
 * that state back from the bar's visibility.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.ColorUtil;
import com.brinedor.locker.wallpaper.model.CateModel;

public class CateButton extends FrameLayout {

    private static final String TAG = "CateButton";

    private CateModel cateModel;

    private TextView txtTitle;
    private ProgressBar progressBar;

    private int BUTTON_BACKGROUND_COLOR = ColorUtil.RGBACOLOR(168, 168, 168, 0.38f);
    private int BUTTON_SELECTED_BACKGROUND_COLOR = ColorUtil.RGBACOLOR(246, 63, 68, 0.6f);

    public CateButton(Context context) {
        super(context);
        initView();
        // Must come after initView, since setSelected dereferences txtTitle and would fail on
        // null.
        setSelected(false);
    }

    public CateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setSelected(false);
    }

    public CateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        setSelected(false);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_categrid_item, this, true);

        txtTitle = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void setSelected(boolean selected) {
        setBackgroundColor(selected ? BUTTON_SELECTED_BACKGROUND_COLOR : BUTTON_BACKGROUND_COLOR);

        TextPaint tp = txtTitle.getPaint();
        // Bold is faked on the paint rather than by swapping the typeface, so the font stays the
        // same.
        tp.setFakeBoldText(selected);

        super.setSelected(selected);

        // Fake bold widens the glyphs, so the title is measured again.
        txtTitle.requestLayout();
    }

    public void setButtonModel(CateModel buttonModel) {
        this.cateModel = buttonModel;

        // A null model clears the stored model but keeps the current title.
        if (cateModel != null) {
            if (TCommUtil.WTIsChinese()) {
                // Only the name for the current language is used; if it is empty the old text
                // stays and the other name is never tried.
                if (!TextUtils.isEmpty(cateModel.cateNameCN)) {
                    txtTitle.setText(cateModel.cateNameCN);
                }
            } else {
                if (!TextUtils.isEmpty(cateModel.cateName)) {
                    txtTitle.setText(cateModel.cateName);
                }
            }
        }
    }

    public CateModel getModel() {
        return this.cateModel;
    }

    public boolean isLoading() {
        return this.progressBar.getVisibility() == View.VISIBLE;
    }

    public void beginLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the title's space, so the button keeps its size while the bar spins.
        txtTitle.setVisibility(View.INVISIBLE);
    }

    public void stopLoading() {
        progressBar.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
    }

}
