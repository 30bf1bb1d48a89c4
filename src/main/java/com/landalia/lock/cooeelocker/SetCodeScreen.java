/*
 * Hosts a GameCanvas created in mode 0 and passes it size changes, drawing and touch positions. A
 * Handler-posted runnable calls updata about every 40 ms and redraws the view. It stops and calls
 * exitLock once overid becomes nonzero. onViewResume starts this loop and onViewPause stops it.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

public class SetCodeScreen extends BaseView {
	/**
	 * 1000 / 25 = 40 ms between updates, which is about 25 updates per second.
	 */
	private final int rate=1000/25;

	private GameCanvas gamecanvas;
	/* Handler for deferred events */
    private Handler mHandlerMain = new Handler();

    public SetCodeScreen (Context context) {
        super(context);
        setFocusableInTouchMode(true);
    	gamecanvas = new GameCanvas(context, 0);
	 }

	@Override
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	  super.onSizeChanged(w,h,oldw,oldh);
	  if(gamecanvas!=null){
		  gamecanvas.onSizeChanged(w,h,oldw,oldh);
	  }
	 }


	@Override
    protected void onDraw(Canvas canvas) {
      gamecanvas.paint(canvas);
	}


    @Override
    public boolean onTouchEvent(MotionEvent e){
		int penX = (int) e.getX();
		int penY = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			gamecanvas.pendown(penX, penY);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			gamecanvas.penup(penX, penY);
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			gamecanvas.penmove(penX, penY);
		}
        // Returning true for every event keeps move and up events arriving after a down.
        return true;
    }

	/* Runnable that advances the game and redraws the view until it is over */
	private Runnable mRunFlush = new Runnable() {
		@Override
		public void run() {
			gamecanvas.updata();
			if(gamecanvas.overid!=0)
			{
				exitLock();
			}else
			{
				// The runnable reschedules itself before redrawing, so the loop continues until
				// overid is set or the view pauses.
				mHandlerMain.postDelayed(this, rate);
				postInvalidate();
		 	}
		}
	};
    @Override
	public void onViewResume() {
		super.onViewResume();
		// Removing any pending run first keeps a repeated resume from starting a second loop.
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, rate);
	}

	@Override
	public void onViewPause() {
		super.onViewPause();
		mHandlerMain.removeCallbacks(mRunFlush);
	}

}
