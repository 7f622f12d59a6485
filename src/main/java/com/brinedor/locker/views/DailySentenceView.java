/*
 * Panel showing one line of text with a close icon. A tap on the icon only notifies the registered
 * DailySentenceListener; the view does not hide or remove itself, so what closing means is up to
 * the listener.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

public class DailySentenceView extends FrameLayout {
	private ImageView closeImageView;
	private TextView textView;
	private final static String TAG = "DailySentenceView";
	/**
	 * Optional; while null, taps on the close icon do nothing.
	 */
	private DailySentenceListener listener;

	public interface DailySentenceListener {
		public void onCloseDailySentence();
	}

	public void setListener(DailySentenceListener listener) {
		this.listener = listener;
	}

	public void setDailySentence(String string) {
		// textView is bound by every constructor, so this can be called any time after
		// construction.
		textView.setText(string);
	}

	public DailySentenceView(Context context) {
		super(context);
		initView(context);
	}

	public DailySentenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DailySentenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_daily_sentence, this, true);

		closeImageView = (ImageView) findViewById(R.id.close);

		textView = (TextView) findViewById(R.id.daily_sentence);

		closeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so setListener may be called before or after
				// the layout is inflated.
				if (listener != null) {
					listener.onCloseDailySentence();
				}
			}
		});
	}
}
