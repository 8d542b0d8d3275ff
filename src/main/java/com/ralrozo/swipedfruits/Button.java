package com.ralrozo.swipedfruits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Bitmap button laid out in a virtual 320x480 space and scaled to the screen. Mode 0 fires a click
 * listener, mode 1 flips a toggle state.
 */
public class Button {
	int mode;
	Bitmap bitmap; 
	Rect srcRect,dstRect;
	BitmapFactory.Options options;
	protected ClickListener clickListener;
	protected ToggleListener toggleListener;
	Context context;
	private boolean toggled=false;
	private boolean selected;
	private boolean pressed;
	private final int resourceId;
	Paint paint=new Paint();
	private int areaX,areaY,areaWidth,areaHeight;
	private int touchAction;
	
	public Button(Context c, int resourceID,int mode){
		this.context=c;
		resourceId=resourceID;
		srcRect=new Rect();
		dstRect=new Rect();
		options=new BitmapFactory.Options();
		options.inPurgeable=true;
		options.inSampleSize=1;
		options.inScaled=false;
		options.inDensity=0;
		pressed=false;
		selected=false;
		toggled=false;
		this.mode=mode;//0:click button, 1:toggle button
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		// Only mode 0 decodes here. A toggle button must call loadBitmap before draw, or bitmap
		// and srcRect stay empty.
		if(mode==0){
			bitmap=BitmapFactory.decodeResource(context.getResources(), resourceID, options);
			//source region covers the whole bitmap
        	srcRect.left = 0;//SRC START X
        	srcRect.right = bitmap.getWidth();//SRC END X
        	srcRect.top = 0;//SRC START Y
        	srcRect.bottom = bitmap.getHeight();//SRC END Y
		}
	}
	
	
	
	public void loadBitmap(int resourceID){
		bitmap=BitmapFactory.decodeResource(context.getResources(), resourceID, options);
		//source region covers the whole bitmap
    	srcRect.left = 0;//SRC START X
    	srcRect.right = bitmap.getWidth();//SRC END X
    	srcRect.top = 0;//SRC START Y
    	srcRect.bottom = bitmap.getHeight();//SRC END Y
	}
	

	public void setArea(int x,int y,int width, int height,int screenWidth,int screenHeight){
		
		this.areaX=x;
		this.areaY=y;
		this.areaWidth=width;
		this.areaHeight=height;
		
		scaleDstRect(x,y,width,height,screenWidth,screenHeight);
	}
	
	/**
	 * Maps virtual 320x480 coordinates to pixels with rounding. Example: x=10, width=76 on a
	 * 640-wide screen gives left=20, right=172.
	 */
	public void scaleDstRect(float x,float  y, float width, float height,int screenWidth, int screenHeight){
		float origScreenWidth=320;
		float origScreenHeight=480;
		
		float startX;
		float endX;
		float startY;
		float endY;
		
		startX=(x); //VIRTUAL LEFT
        endX=(x+width); //VIRTUAL RIGHT
        startY=(y);	//VIRTUAL TOP
        endY=(y+height);	//VIRTUAL BOTTOM
        
    	//setup the display location of button
        dstRect.left = (int)(((float)screenWidth*startX)/(float)origScreenWidth+0.5f);  //DST START X - SCALED TO SCREEN
    	dstRect.right = (int)(((float)(endX)*(float)screenWidth)/(float)origScreenWidth+0.5f);  //DST END X - SCALED TO SCREEN
    	dstRect.top = (int)(((float)screenHeight*startY)/(float)origScreenHeight+0.5f);  // DST START Y - SCALED TO SCREEN
    	dstRect.bottom = (int)(((float)(endY)*(float)screenHeight)/(float)origScreenHeight+0.5f);   // DST END Y - SCALED TO SCREEN
    	
	}
	
	
	public int getResourceId(){
		return resourceId;
	}
	
	/**
	 * Unselected buttons draw at alpha 100. A pressed toggle keeps whatever alpha the paint last
	 * had.
	 */
	protected void draw(Canvas canvas){
		if(pressed){
			if(mode!=1)
				paint.setAlpha(100);
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}else{
			if(selected){
				paint.setAlpha(255);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}else{
				paint.setAlpha(100);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		}
	}
	
	public void setSelected(boolean isSelected){
		this.selected=isSelected;
	}
	
	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}
	
	public void setToggleListener(ToggleListener listener) {
		this.toggleListener=listener;
	}
	
	//ACTION_OUTSIDE is used as the press code and ACTION_CANCEL as the release code
	public void handleTouch(int x, int y, int touchAction,Canvas canvas){
		
		// Unselected buttons ignore touches, so callers must select a button before dispatching to
		// it.
		if(selected){
			this.touchAction=touchAction;
			if(this.touchAction==MotionEvent.ACTION_CANCEL){
				if(pressed)
					if(x > areaX && y > areaY && x < areaX + areaWidth && y < areaY + areaHeight) {
					
					if(mode==0){
						if(clickListener != null) {
				        	clickListener.onClick(this);
				        	// pressed stays true when no listener is set, so a later release
				        	// inside the area can still fire.
				        	pressed=false;
				        }
					}else if(mode==1){
						if(isToggled())
							setToggled(false);
						else
							setToggled(true);
						
						if(toggleListener != null) {
							toggleListener.onToggle(this, toggled);
							pressed=false;
				        }
					}
			    }else{
			    	if(pressed)
			    		pressed=false;
			    }
			}else if(this.touchAction==MotionEvent.ACTION_OUTSIDE){
				if(x > areaX && y > areaY && x < areaX + areaWidth && y < areaY + areaHeight) {
					pressed=true;
				}
			}
		}
	}

	public void setToggled(boolean toggled) {
		this.toggled=toggled;
	}
	
	
	public boolean isToggled() {
		return toggled;
	}
	
	
}
