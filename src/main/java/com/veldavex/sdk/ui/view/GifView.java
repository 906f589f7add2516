/*
 * Custom view that plays an animated Movie by redrawing itself again and again and choosing the
 * frame from elapsed uptime. Its measured size is the stored movie width and height. Each draw
 * scales the canvas from the frame size to the view size.
 */
package com.veldavex.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    private Movie movie;

    private long movieDuration;
    private int movieWidth;
    private int movieHeight;
    private int viewWidth;
    private int viewHeight;
    private long startTime = 0;
    private int frameWidth;
    private int frameHeight;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(movieWidth, movieHeight);
    }

    public int getMovieWidth() {
        return movieWidth;
    }

    public int getMovieHeight() {
        return movieHeight;
    }

    public long getMovieDuration() {
        return movieDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The first draw fixes the clock origin, and every later frame is timed from it.
        if (startTime == 0) {
            startTime = now;
        }
        if (movie != null) {

            int duration = movie.duration();
            // A zero duration would make the modulo below divide by zero, so a one-second loop is
            // used instead.
            if (duration == 0) {
                duration = 1000;
            }

            // Elapsed time wraps around the duration so playback loops. For example, 2500 ms into
            // a 1000 ms movie shows the frame at 500 ms.
            int relTime = (int) ((now - startTime) % duration);

            movie.setTime(relTime);

            canvas.scale(viewWidth / (frameWidth * 1f), viewHeight / (frameHeight * 1f));

            movie.draw(canvas, 0, 0);
            invalidate();

        }
    }
}
