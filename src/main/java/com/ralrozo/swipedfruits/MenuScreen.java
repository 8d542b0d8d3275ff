/*
 * Runs the menu's swinging slider and the exit screen, both laid out in a virtual 320x480 space
 * scaled to pixels, and routes touches to their buttons and to a CrossPromo ad. init must run
 * first, because every other method reads the static buttons, Scroller, CrossPromo and sizes it
 * builds. draw and onTouchEvent keep out of each other through the volatile drawing and updating
 * flags. In state 0, a click on the slider starts a Scroller that moves the slider and the ad
 * along x. In state 20, the exit screen shows exit and cancel buttons plus either a try-now or a
 * more-games button.
 */
package com.ralrozo.swipedfruits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.crosspromo.CrossPromo;

public class MenuScreen {
	
	/**
	 * ExitGameListener casts this to GameActivity to finish it, so init must receive that
	 * activity.
	 */
	static Context context=null;
	/**
	 * This is the canvas from the latest draw call; drawOutlinedText and the buttons' touch
	 * handling use it.
	 */
	private static Canvas canvas=null;
	/**
	 * These hold the slider's resting position in virtual units; drawScroller adds the scroll or
	 * swing offset to them on each frame.
	 */
	private static int sliderX,sliderY;
	/**
	 * StartSlideListener reads these to size the scroll distance.
	 */
	static int sliderWidth=0;
	static int sliderHeight=0;
	private static int screenWidth;
	private static int screenHeight;
	
	private static float swingAngle=0;   		//in degrees, drives the slider's swing
	private static float swingAmplitude=20;	 	//horizontal swing in virtual pixels, decays over time
	static CrossPromo crossPromo=null;
	/**
	 * This is set once the Scroller reaches its final x. It is cleared by a press away from the
	 * opened slider, and on every touch in state 20.
	 */
	static boolean scrollFinished=false;
	static boolean scrolling=false;
	/**
	 * This records an ACTION_DOWN on the ad area, so that the following ACTION_UP there opens the
	 * link only when the press also started there.
	 */
	private static boolean touchHeld=false;
	static Scroller scroller=null;
	
	private static Button slider=null;
	private static Button exitButton=null;
	private static Button tryNowButton=null;
	private static Button moreGamesButton=null;
	/**
	 * This is the ad's hit box in pixels, and state 20 tests it; drawScroller and drawExitScreen
	 * update it.
	 */
	private static RectF touchRect=null;
	private static Paint textFillPaint=null;
	private static Paint textStrokePaint=null;
	private static Typeface typeface=null;
	private static volatile boolean drawing=false;
	private static volatile boolean updating=false;
	private static SpriteRenderer drawer=null;
	/**
	 * This counts retractions, so that the ads reload on every second one.
	 */
	private static int retractCount=0;
	
	private static Button cancelButton;
	/**
	 * This is the slider's virtual left x while scrolling, read by isOverSlide; it keeps its last
	 * value after a retract.
	 */
	private static int scrollX=0;

	/**
	 * Every static field is cleared and rebuilt here, so calling this again discards the earlier
	 * buttons, CrossPromo and slider. screenWidth and screenHeight scale buttons and text, while
	 * toPixelX and toPixelY use GameActivity's sizes instead.
	 */
	public static void init(final Canvas canvas,final Context appContext,final int sliderX,final int sliderY,final int sliderWidth,final int sliderHeight,final int screenWidth,final int screenHeight,SpriteRenderer spriteDrawer) {
		context=null;
		MenuScreen.canvas=null;
		exitButton=null;
		cancelButton=null;
		tryNowButton=null;
		moreGamesButton=null;
		touchRect=null;
		textFillPaint=null;
		textStrokePaint=null;
		typeface=null;
		drawer=null;
		
		retractCount=0;
		swingAngle=0;   		
		swingAmplitude=20;	
		crossPromo=null;
		scrollFinished=false;
		scrolling=false;
		touchHeld=false;
		scroller=null;
		slider=null;
		
		context=appContext;
		MenuScreen.canvas=canvas;
		
		textFillPaint=new Paint();
		textStrokePaint=new Paint();
		
		textFillPaint=new Paint();
		textStrokePaint=new Paint();
		drawing=false;
		updating=false;
		
		textFillPaint.setAntiAlias(true);
		textStrokePaint.setAntiAlias(true);
		
		drawer=spriteDrawer;
		
		textFillPaint.setAntiAlias(true);
		textStrokePaint.setAntiAlias(true);

		MenuScreen.sliderX=sliderX;
		MenuScreen.sliderY=sliderY;
		MenuScreen.sliderWidth=sliderWidth;
		MenuScreen.sliderHeight=sliderHeight;
		
		MenuScreen.screenWidth=screenWidth;
		MenuScreen.screenHeight=screenHeight;
		
		scroller=new Scroller(context);
		
		touchRect=new RectF();
		
		// Button areas are virtual: exit spans x 10..86, cancel spans x 234..310, and try-now and
		// more-games share x 96..224, because drawExitScreen shows only one of the two.
		if(exitButton==null || cancelButton==null || tryNowButton==null || moreGamesButton==null){
			exitButton=new Button(context, R.drawable.btn_exit, 0);
			exitButton.setArea(10, 288, 76, 36, screenWidth, screenHeight);
			
			cancelButton=new Button(context, R.drawable.btn_exitcancel, 0);
			cancelButton.setArea(234, 288, 76, 36, screenWidth, screenHeight);
			
			tryNowButton=new Button(context, R.drawable.btn_trynow, 0);
			tryNowButton.setArea(96, 278, 128, 56, screenWidth, screenHeight);
			
			moreGamesButton=new Button(context, R.drawable.btn_moreigt, 0);
			moreGamesButton.setArea(96, 278, 128, 56, screenWidth, screenHeight);
		}
		
		exitButton.setClickListener(new ExitGameListener());
		cancelButton.setClickListener(new BackToMenuListener());
		tryNowButton.setClickListener(new TryNowListener());
		moreGamesButton.setClickListener(new MoreGamesListener());
		
		// The ad box starts 64 right and 31 below the slider's corner, 180x40 virtual, and the
		// request carries the canvas pixel size.
		if(crossPromo==null){
			crossPromo=new CrossPromo(context);
			crossPromo.start2(context, toPixelX(sliderX+64),toPixelY(sliderY+31),toPixelX(180),toPixelY(40),
					GameActivity.server("promo.example") + "/crossads.php?device_width="+screenWidth+"&device_height="+screenHeight,toPixelX(7));
		}
		
		if(slider==null){
			slider=new Button(context, R.drawable.newgame_slider_hd, 0);
			slider.setArea(MenuScreen.sliderX, MenuScreen.sliderY, MenuScreen.sliderWidth, MenuScreen.sliderHeight, screenWidth, screenHeight);
			slider.setClickListener(new StartSlideListener());
		}
		
	}

	/**
	 * Nothing is drawn until the ad is ready. While scrolling, each frame shifts the slider, the
	 * ad bounds and touchRect by the Scroller's current x. Once computeScrollOffset returns false,
	 * they are pinned to the final x and scrollFinished is set. When not scrolling, the slider
	 * swings in place.
	 */
	private static void drawScroller(Canvas canvas) {
		if(crossPromo!=null && crossPromo.isAdReady()){
			if(scrolling){
				if(scroller.computeScrollOffset()){
					
					slider.setArea(sliderX+scroller.getCurrX(), sliderY, sliderWidth, sliderHeight, screenWidth, screenHeight);
					// The ad stays 22 virtual units right of the slider's left edge and 31 below
					// its top; touchRect covers the same 180x40 box.
					crossPromo.setBounds(toPixelX(sliderX+22+scroller.getCurrX()), toPixelY(sliderY+31), toPixelX(180), toPixelY(40));
					touchRect.set(toPixelX(sliderX+22+scroller.getCurrX()), toPixelY(sliderY+31), toPixelX(sliderX+22+scroller.getCurrX()+180), toPixelY(sliderY +31+40));
					scrollX=sliderX+scroller.getCurrX();
				}else{
					slider.setArea(sliderX+scroller.getFinalX(), sliderY, sliderWidth, sliderHeight, screenWidth, screenHeight);
					crossPromo.setBounds(toPixelX(sliderX+22+scroller.getFinalX()), toPixelY(sliderY+31), toPixelX(180), toPixelY(40));
					touchRect.set(toPixelX(sliderX+22+scroller.getFinalX()), toPixelY(sliderY+31), toPixelX(sliderX+22+scroller.getFinalX()+180), toPixelY(sliderY +31+40));
					scrollFinished=true;
					scrollX=sliderX+scroller.getFinalX();
				}
				slider.setSelected(true);//draw with full alpha, instead of 100
				slider.draw(canvas);
				crossPromo.updateShouldShow();
				crossPromo.draw(canvas);
			}else{
				// As an example, a 16-unit frame gives a timeSpan of 1.6, which lowers the
				// amplitude by 0.16 and advances the angle by 8 degrees.
				float timeSpan=(GameView.currentTime-GameView.lastFrameTime)*0.1f;//calculate how much time passed. multiplying we get the speed.
				swingAmplitude-=(0.1f*timeSpan);
				
				// Because the value is abs(sin), the offset is never negative, so the slider only
				// swings right of its rest x. At or below zero amplitude, the angle stops and the
				// offset stays the raw 0..1 value. The amplitude falls 0.1 per timeSpan unit, so
				// going from 20 to below -20 takes about 400 units, or 250 frames at 1.6, before
				// the swing restarts.
				float horizontalOffset=(float)Math.abs(Math.sin(Math.toRadians(swingAngle)));
				if(swingAmplitude>0){
					horizontalOffset*=swingAmplitude;
					swingAngle=swingAngle+(5*timeSpan);
				}
				if(swingAmplitude<-20)
				{
					swingAmplitude=20;
					swingAngle=0;
				}
				slider.setArea((int)(sliderX+horizontalOffset), sliderY, sliderWidth, sliderHeight, screenWidth, screenHeight);
				slider.setSelected(true);
				slider.draw(canvas);
			}	
		}
	}
	
	/**
	 * This rounds half up; for example, virtual 160 on a 720-pixel-wide screen gives 360.
	 */
	public static int toPixelX(float virtualX) {
		return (int)(virtualX/320.0f*GameActivity.screenWidth+0.5f);
	}

	/**
	 * For example, virtual 240 on a 1280-pixel-high screen gives 640.
	 */
	public static int toPixelY(float virtualY) {
		return (int)(virtualY/480.0f*GameActivity.screenHeight+0.5f);
	}
	
	public static void draw(int state, Canvas canvas, SpriteRenderer spriteDrawer){
		// drawing is raised before the wait and dropped while a touch is handled, so the two
		// never run together.
		drawing=true;
		// While a touch is being handled, the flag is dropped so onTouchEvent's wait can end, then
		// raised again before the check repeats.
		while(updating){
			drawing=false;
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			drawing=true;
		}
		MenuScreen.canvas=canvas;
		drawer=spriteDrawer;
		// Every button is deselected on each frame, and the draw paths select only those on
		// screen. onTouchEvent reselects them before dispatching, because Button.handleTouch
		// ignores buttons that are not selected.
		exitButton.setSelected(false);
		cancelButton.setSelected(false);
		tryNowButton.setSelected(false);
		slider.setSelected(false);
		moreGamesButton.setSelected(false);
		
		// States other than 0 and 20 draw nothing here.
		if(state==0){
			drawScroller(canvas);
		} 
		if(state==20){
			drawExitScreen(canvas,spriteDrawer);
		}
		
		drawing=false;
	}
	
	/**
	 * The screen is filled black and the exit sprite drawn. When the ad is ready, it goes at
	 * virtual (70,190), 180x40, over its background; otherwise the title sprite takes that place.
	 */
	private static void drawExitScreen(Canvas canvas, SpriteRenderer spriteDrawer) {
		canvas.drawColor(Color.argb(255, 0, 0, 0));
		spriteDrawer.drawSpriteFull(R.drawable.exit_screen, -10,155,340,152);
		if(crossPromo!=null && crossPromo.isAdReady()){
			crossPromo.setBounds(toPixelX(70), toPixelY(190), toPixelX(180), toPixelY(40));
			touchRect.set(toPixelX(70), toPixelY(190), toPixelX(250), toPixelY(230));
			spriteDrawer.drawSpriteFull(R.drawable.crosspromo_bg, 66, 186,191,50);
			crossPromo.updateShouldShow();
			crossPromo.draw(canvas);
	
			drawOutlinedText("* New Sunbeam Game Suggestion for You *", 160, 175, 12, Color.YELLOW, GameView.fontKarla, Paint.Align.CENTER, 2, Color.BLACK);
			drawOutlinedText("Do You want to exit Swiped Fruits ?", 160, 260, 14, Color.WHITE, GameView.fontKarla, Paint.Align.CENTER, 3, Color.BLACK);
			
		}else{
			spriteDrawer.drawSpriteFull(R.drawable.sw_title_hd, 68, 181,193,70);
			drawOutlinedText("* Thanks for Playing Swiped Fruits *", 160, 175, 12, Color.YELLOW, GameView.fontKarla, Paint.Align.CENTER, 2, Color.BLACK);
			drawOutlinedText("Do You want to exit Swiped Fruits ?", 160, 260, 14, Color.WHITE, GameView.fontKarla, Paint.Align.CENTER, 3, Color.BLACK);
		}
		
		// Exactly one of the two shared-area buttons is selected and drawn, which keeps the other
		// one from taking clicks.
		if(crossPromo.isAdReady()){
			tryNowButton.setSelected(true);
			tryNowButton.draw(canvas);
		}else{
			moreGamesButton.setSelected(true);
			moreGamesButton.draw(canvas);
		}
		
		exitButton.setSelected(true);
		cancelButton.setSelected(true);
		
		exitButton.draw(canvas);
		cancelButton.draw(canvas);
		
	}

	/**
	 * A raw touch is turned into Button's codes: ACTION_DOWN becomes the press code and ACTION_UP
	 * the release code. The release fires a click only for a button pressed earlier and released
	 * inside its area. Other actions are ignored.
	 */
	private static void dispatchButtons(int x, int y, int touchType){
		if(touchType==MotionEvent.ACTION_DOWN){
			// The slider receives press and release together on a single down, so a tap inside it
			// clicks at once. It is skipped while scrolling.
			if(!scrolling){
				slider.handleTouch(x, y,MotionEvent.ACTION_OUTSIDE,canvas);
				slider.handleTouch(x, y,MotionEvent.ACTION_CANCEL,canvas);
			}
			exitButton.handleTouch(x, y,MotionEvent.ACTION_OUTSIDE,canvas);
			cancelButton.handleTouch(x, y,MotionEvent.ACTION_OUTSIDE,canvas);
			tryNowButton.handleTouch(x, y,MotionEvent.ACTION_OUTSIDE,canvas);
			moreGamesButton.handleTouch(x, y,MotionEvent.ACTION_OUTSIDE,canvas);
		}else if(touchType==MotionEvent.ACTION_UP){
			exitButton.handleTouch(x, y,MotionEvent.ACTION_CANCEL,canvas);
			cancelButton.handleTouch(x, y,MotionEvent.ACTION_CANCEL,canvas);
			tryNowButton.handleTouch(x, y,MotionEvent.ACTION_CANCEL,canvas);
			moreGamesButton.handleTouch(x, y,MotionEvent.ACTION_CANCEL,canvas);
		}
	}
	
	/**
	 * Only states 0 and 20 are handled. The method raises updating and sleeps 1 ms at a time until
	 * no draw is running. It then selects the current state's buttons, dispatches the touch,
	 * handles ad taps and retraction, and finally clears updating.
	 */
	public static void onTouchEvent(MotionEvent event) {
		if(ScreenRenderer.getState()==0 || ScreenRenderer.getState()==20){
			
			
			
			updating=true;
			while(drawing){
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(ScreenRenderer.getState()==0){
				if(crossPromo.isAdReady()){
					slider.setSelected(true);
				}
			}else if(ScreenRenderer.getState()==20){
				exitButton.setSelected(true);
				cancelButton.setSelected(true);
				
				if(crossPromo.isAdReady()){
					tryNowButton.setSelected(true);
				}else{
					moreGamesButton.setSelected(true);
				}
			}
			Point touch=GeometryUtils.toScreenPoint(screenWidth,screenHeight, event);
			dispatchButtons(touch.x,touch.y,event.getAction());
			
			if(ScreenRenderer.getState()==0){
				// A press away from the opened slider retracts it and resets the swing to
				// amplitude 20 and angle 0. On the first retraction the count only rises; on the
				// second, adjustCurrentPercent(2) and loadAds run and the count resets.
				if(event.getAction()==MotionEvent.ACTION_DOWN && !isOverScroller(event.getX(), event.getY())){
					scrollFinished=false;
					if(scrolling){
						scrolling=false;
						swingAmplitude=20;	
						swingAngle=0;  
						
						if(retractCount>=1){
							crossPromo.adjustCurrentPercent(2);
							crossPromo.loadAds(context);
							retractCount=0;
						}else{
							retractCount++;
						}
					}
				}
				// This check must run before touchHeld is cleared below; otherwise the release
				// could never open the link.
				if(event.getAction()==MotionEvent.ACTION_UP && scrollFinished && isOverSlide(event.getX(), event.getY())){
					if(touchHeld){
						crossPromo.openAdLink();
					}
				}
				
				if(event.getAction()==MotionEvent.ACTION_DOWN && scrollFinished && isOverSlide(event.getX(), event.getY())){
					touchHeld=true;
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					touchHeld=false;
				}
			}else if(ScreenRenderer.getState()==20){
				
				// Clearing these means that a return to state 0 shows the swinging slider again.
				scrollFinished=false;
				scrolling=false;
				// This uses the touchRect that drawExitScreen last set.
				if(event.getAction()==MotionEvent.ACTION_UP && crossPromo.isAdReady() && touchRect.contains((int)event.getX(), (int)event.getY())){
					if(touchHeld){
						crossPromo.openAdLink();
					}
				}
				
				if(event.getAction()==MotionEvent.ACTION_DOWN && crossPromo.isAdReady() && touchRect.contains((int)event.getX(), (int)event.getY())){
					touchHeld=true;
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					touchHeld=false;
				}
			}
			
			updating=false;
			
			
		}
	}
	
	/**
	 * The hit test runs in pixels on the slider at scrollX and leaves out its rightmost 40 virtual
	 * units. For example, with sliderWidth 200 and scrollX 100, it covers virtual x 100..260.
	 */
	private static boolean isOverSlide(float x,float y){
		return ((x>=toPixelX(scrollX)) && (x<=toPixelX(scrollX+(sliderWidth-40))) && ((y>=toPixelY(sliderY)) && (y<=toPixelY(sliderY+sliderHeight))));
	}
	/**
	 * This is the same test at the Scroller's final x, leaving out the rightmost 64 virtual units;
	 * it decides whether a press retracts the slider.
	 */
	private static boolean isOverScroller(float x,float y){
		return ((x>=toPixelX(sliderX+scroller.getFinalX())) && (x<=toPixelX(sliderX+scroller.getFinalX()+(sliderWidth-64))) && ((y>=toPixelY(sliderY)) && (y<=toPixelY(sliderY+sliderHeight))));
	}
	
	
	/**
	 * Text size, stroke width and position all scale from the virtual 320x480 space by the init
	 * canvas size. For example, size 12 on a 640x960 canvas becomes 24 px, and (160,175) lands at
	 * (320,350).
	 */
	private static void drawOutlinedText(String txt,float x,float y,int textSize,int textColor,Typeface face,Paint.Align align,float outLineAmount,int outlineColor){
		float scale=(float) screenWidth/(float)320;
		
		textFillPaint.setTextSize(textSize*scale); 
		textFillPaint.setColor(textColor);
		textFillPaint.setFakeBoldText(true);
		textFillPaint.setTypeface(face);
		textFillPaint.setTextAlign(align);
		
		textStrokePaint.setStyle(Paint.Style.STROKE);
		textStrokePaint.setColor(0xff000000);
		textStrokePaint.setStrokeCap(Paint.Cap.ROUND);
		textStrokePaint.setStrokeJoin(Paint.Join.ROUND);
		textStrokePaint.setTypeface(face);
		textStrokePaint.setStrokeWidth(outLineAmount*scale);
		textStrokePaint.setColor(outlineColor);
		textStrokePaint.setTextAlign(align);
		textStrokePaint.setAntiAlias(true);
		textStrokePaint.setTextSize(textSize*scale);
		
		//convert virtual 320x480 coordinates to pixels
		int pX=(int) ((float)(screenWidth*x/320)+0.5f);
		int pY=(int) ((float)(screenHeight*y/480)+0.5f);
		
		//outline first, then the fill on top
        canvas.drawText(txt, pX, pY, textStrokePaint);
        // The fill is drawn after the stroke so the outline shows only around the glyphs.
        canvas.drawText(txt, pX, pY, textFillPaint);
			
	}
	
}
