/*
 * Plays an animated GIF with the platform Movie decoder, looping it by elapsed time and scaling it
 * to fit inside or cover the view. setGif decodes the bytes and resets the clock; onDraw picks the
 * frame, centers it and schedules the next frame.
 */
package com.lorsalix.shiyu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

final class LegacyGifView extends View{
    private Movie movie;
    private long start;
    private boolean fit=true;

    LegacyGifView(Context context){
        this(context,null);
    }

    LegacyGifView(Context context,AttributeSet attrs){
        super(context,attrs);
        // Movie is drawn on a software layer since it does not render on hardware-accelerated
        // canvases.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    void setGif(byte[] data,boolean insideCrop){
        fit=insideCrop;
        movie=data==null?null:Movie.decodeByteArray(data,0,data.length);
        start=SystemClock.uptimeMillis();
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        Movie movie=this.movie;
        if(movie==null||movie.width()<=0||movie.height()<=0)return;
        // A zero duration loops as if one second long, avoiding a modulo by zero.
        int duration=movie.duration()<=0?1000:movie.duration();
        movie.setTime((int)((SystemClock.uptimeMillis()-start)%duration));
        float scaleX=(float)getWidth()/movie.width();
        float scaleY=(float)getHeight()/movie.height();
        // A 100x100 GIF in a 200x100 view gives scale 1 and left 50 when fitting, or scale 2 and
        // top -50 when cropping.
        float scale=fit?Math.min(scaleX,scaleY):Math.max(scaleX,scaleY);
        float left=(getWidth()-movie.width()*scale)/2f;
        float top=(getHeight()-movie.height()*scale)/2f;
        canvas.save();
        canvas.translate(left,top);
        canvas.scale(scale,scale);
        movie.draw(canvas,0,0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
