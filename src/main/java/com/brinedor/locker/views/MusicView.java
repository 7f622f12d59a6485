/*
 * A media-control widget that inflates its layout, wires the previous, pause and next images to
 * onClick, and on each tap sends the matching media key event from a background thread. Each click
 * branch then updates the pause/play icon, restarts or clears the animation on the name image,
 * sets the marquee text and notifies the optional MusicClickListener. The playing flag is the only
 * state that decides which way the pause button toggles.
 */
package com.brinedor.locker.views;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

public class MusicView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "MusicView";

    private ImageView name;
    private ImageView previous;
    private ImageView pause;
    private ImageView next;

    private MusicClickListener musicClickListener;
    private TextView marqueeText;
    private Animation animation;

    String artistName = "";
    String album = "";
    String track = "";
    /**
     * Starts true to match the animation started in initView, so the first tap on pause sends a
     * pause key and shows the play icon.
     */
    boolean playing = true;
    long duration = 10;
    long position = 10;

    public MusicView(Context context) {
        super(context);
        initView(context);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Optional; while it is null, taps still send key events and update the UI but notify nobody.
     */
    public void setMusicClickListener(MusicClickListener musicClickListener) {
        this.musicClickListener = musicClickListener;
    }

    /**
     * Runs from every constructor, so each field used by onClick is set before any click can
     * arrive.
     */
    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.music_view, this, true);


        marqueeText = (TextView) findViewById(R.id.marqueeText);
        marqueeText.setTextColor(Color.WHITE);

        previous = (ImageView) findViewById(R.id.previous);
        pause = (ImageView) findViewById(R.id.pause);
        next = (ImageView) findViewById(R.id.next);
        name = (ImageView) findViewById(R.id.name);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
        name.startAnimation(animation);

        previous.setOnClickListener(this);
        pause.setOnClickListener(this);
        next.setOnClickListener(this);

    }

    /**
     * Instrumentation's synchronous send methods may not be called from the main thread. Any
     * exception is only logged, and onClick has already changed the UI by then, so a failed key
     * send leaves the icon and text out of step with the player.
     */
    private void startKeyEvent(final int keyCode) {
        // 这里开启一个线程防止阻塞
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e("Exception when sendPointerSync", e.toString());
                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view match no case and do nothing.
        switch (view.getId()) {
            case R.id.previous:
                playing = true;
                startKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
                // Clearing before starting makes the animation restart from its beginning instead
                // of continuing mid-cycle.
                name.clearAnimation();
                name.startAnimation(animation);
                if (musicClickListener != null) {
                    musicClickListener.onPrevious();
                }
                marqueeText.setText(R.string.music_playing);

                break;
            case R.id.pause:
                // Acts as a toggle. If playing, it pauses and returns early, leaving the animation
                // cleared; otherwise it falls through to the play path. For example, the first tap
                // takes playing from true to false and sends PAUSE, and the second tap sends PLAY
                // and restores the pause icon.
                if (playing) {
                    playing = false;
                    startKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_play_normal));
                    name.clearAnimation();

                    if (musicClickListener != null) {
                        musicClickListener.onPause();
                    }
                    marqueeText.setText(R.string.music_stop);
                    return;
                }
                playing = true;
                startKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
                name.clearAnimation();
                name.startAnimation(animation);
                if (musicClickListener != null) {
                    musicClickListener.onPlay();
                }

                marqueeText.setText(R.string.music_playing);
                break;
            case R.id.next:
                playing = true;
                startKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
                pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
                name.clearAnimation();
                name.startAnimation(animation);
                if (musicClickListener != null) {
                    musicClickListener.onNext();
                }
                marqueeText.setText(R.string.music_playing);
                break;

        }
    }

    /**
     * Callbacks run on the UI thread right after the key-sending thread is started, so the key
     * event may not have been delivered yet when they fire.
     */
    public interface MusicClickListener {

        public void onPlay();

        public void onPause();

        public void onNext();

        public void onPrevious();

    }


}
