/*
 * Draws a system-overlay cursor image and moves it from gamepad stick input, injecting touch down,
 * move and up events at its position through InputInjector. gamepadMove and moveBy feed motion;
 * the first call starts a worker thread that every 50 ms advances cursorX and cursorY from the
 * latest stick sample and posts message codes to a CursorMessageHandler. mouseDown is the shared
 * press state that keeps down and up events paired and lets updateView choose message 5 or 6. The
 * worker ends after about 5 s without input and is restarted by the next motion call.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelranor.tvconnector.sdk.bean.SceneConfig;
import com.pelranor.tvconnector.sdk.image.loader.DisplayOptions;
import com.pelranor.tvconnector.sdk.image.loader.DisplayOptionsBuilder;
import com.pelranor.tvconnector.sdk.image.loader.ImageCache;
import com.pelranor.tvconnector.sdk.c.KeyMapper;
import com.pelranor.tvconnector.sdk.ui.screen.ScreenMetrics;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.io.File;

public class CursorController implements Runnable{
	static Logger log = Logger.getLogger(CursorController.class);
	PelranorSdk host;
	SceneConfig sceneConfig;
	WindowManager windowManager = null;
	/**
	 * Mirrors the key mapper's mouse mode, as set by refreshActive.
	 */
	boolean active = false;
	Context context;
	private KeyMapper keyMapper;
	WindowManager.LayoutParams layoutParams;
	ImageView cursorView;
	Bitmap normalCursor,clickCursor;
	private DisplayOptions displayOptions;
	String normalCursorPath,clickCursorPath;
	/**
	 * Cursor position in screen pixels; pressMouse, moveMouse and releaseMouse inject their events
	 * at this point.
	 */
	int cursorX = 0,cursorY = 0;
	/**
	 * moveX and moveY hold the latest stick sample; lastMoveX and lastMoveY are written only by
	 * the worker loop once per tick, so gamepadMove compares against the previous tick's sample.
	 */
	private float moveX = 0.0F,moveY = 0.0F,lastMoveX = 0.0F,lastMoveY = 0.0F;
    int screenWidth = 0,screenHeight = 0;
    private boolean running = true;
    /**
     * looping stays true while the worker thread runs; running is the flag that ends its loop.
     */
    private boolean looping = false;
    private Handler handler = null;
	private Thread thread = null;
	/**
	 * Counts 50 ms ticks since the last input; the worker stops at 100.
	 */
	private int idleCount = 0;
	private boolean mouseDown = false;
	boolean attached = false;
    public CursorController(PelranorSdk sdk){
    	this.host = sdk;
    	this.context = sdk.getContext().getApplicationContext();
    	this.keyMapper= sdk.getJoystickHelper();
    	this.sceneConfig = this.host.getSettings();
    	this.displayOptions = new DisplayOptionsBuilder()
        .cacheInMemory(false).cacheOnDisk()
        .resetBeforeLoading().bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
    	// Custom cursor images are looked up under the app data directory; reloadCursors falls
    	// back to bundled assets when either one is unusable.
    	this.normalCursorPath = String.format("%s/pelranor/cursor1.img", this.context.getApplicationInfo().dataDir);
    	this.clickCursorPath = String.format("%s/pelranor/cursor2.img", this.context.getApplicationInfo().dataDir);
    	// Must run before the layout params are built, because their size comes from the normal
    	// cursor bitmap.
    	reloadCursors();
    	ScreenMetrics.init(this.context);
        this.screenWidth = ScreenMetrics.getWidth();
        this.screenHeight = ScreenMetrics.getHeight();
        if (layoutParams == null) 
        	{
        		layoutParams = new WindowManager.LayoutParams();
	        	layoutParams.height =  normalCursor.getHeight();
	            layoutParams.width = normalCursor.getWidth();
	            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	            // The overlay takes neither focus nor touches, so input reaches the windows
	            // beneath it.
	            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
	                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
	            		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS 
	                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
	            layoutParams.format = PixelFormat.RGBA_8888;
	            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	            // The cursor starts at the screen centre; with LEFT|TOP gravity, x and y place its
	            // top-left corner.
	            layoutParams.x = screenWidth / 2;
	            layoutParams.y = screenHeight / 2;
        	}

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.handler = new CursorMessageHandler(this);
    }
    /**移动光标到指定位置,并限制在屏幕内*/
    void updatePosition(int x, int y){
    	if (cursorView != null) {
    		Logger.debug();
    		if (x < 0)
    			x = 0;
    		if (y < 0)
    			y = 0;
    		// Clamps to zero through the screen size minus half the cursor: with a 1920-pixel
    		// width and a 40-pixel view, x stays within 0..1900, so up to half the image may pass
    		// the right edge.
    		if (x > screenWidth - cursorView.getWidth() / 2)
    			x = screenWidth - cursorView.getWidth() / 2;
    		if (y > screenHeight - cursorView.getHeight() / 2)
    			y = screenHeight - cursorView.getHeight() / 2;
    		// The clamped point is stored too, so later injected events land where the cursor is
    		// drawn.
    		this.cursorX = x;
    		this.cursorY = y;
    		layoutParams.x = x;
    		layoutParams.y = y;
    		// Any failure of updateViewLayout, such as for a view not attached, is swallowed and
    		// the stored position is kept.
    		try {
    			((WindowManager) host.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(cursorView, layoutParams);
    		} catch (Exception e) {
    		}
    	}
    }
    /**添加光标控件到窗口*/
    void showCursor(){
    	if (windowManager != null) {
    		log.info("mouse " + active + " " + cursorView + " |add " + attached);
    		if (cursorView == null)
    			cursorView = new ImageView(context);
    		try {
    			// An attached view is removed first, so a repeated showCursor re-adds it with the
    			// current params rather than adding it twice.
    			if (attached) {
    				windowManager.removeView(cursorView);
    				attached = false;
    			}
    			log.info("mParams.height = " + layoutParams.height + " mParams.width = " + layoutParams.width);
    			windowManager.addView(cursorView, layoutParams);
    			attached = true;
    		} catch (Exception e) {
    			Logger.error();
    			e.printStackTrace();
    		}
    		loadCursors(false);
    	}
    }
    /**读取光标索引*/
    final void reloadCursors(){
    	File normalCursorFile = new File(this.normalCursorPath);
    	File clickCursorFile = new File(this.clickCursorPath);
        // Previous bitmaps are recycled before loading so repeated reloads release their pixel
        // memory.
        if (normalCursor != null) {
        	normalCursor.recycle();
        	normalCursor = null;
        }
        if (clickCursor != null) {
        	clickCursor.recycle();
        	clickCursor= null;
        }
        // If either custom file is missing or empty, both images come from the bundled assets, so
        // the pair never mixes sources.
        if((!normalCursorFile.exists() || normalCursorFile.length() == 0)
                || (!clickCursorFile.exists() || clickCursorFile.length() == 0)){
        	normalCursor = ImageCache.getInstance().loadBitmap("assets://tvuoosdk/res/mouse1.png");
        	clickCursor = ImageCache.getInstance().loadBitmap("assets://tvuoosdk/res/mouse2.png");
        }else{
        	normalCursor = ImageCache.getInstance().loadBitmap("file://" + normalCursorPath);
        	clickCursor = ImageCache.getInstance().loadBitmap("file://" + clickCursorPath);
        }
    }
	private void startThread(){
        // Both flags are set before the thread starts, so a following gamepadMove or moveBy sees
        // looping and starts no second worker.
        this.running = true;
        this.looping = true;
		this.thread = new Thread(this);
		this.thread.start();
		handler.sendEmptyMessage(3);
	}
	public final void refreshActive()
	{
		if(keyMapper.isMouseMode())
			this.active = true;
		else
			this.active = false;
	}
	
	public final void loadCursors(boolean auto){
    	File normalCursorFile = new File(this.normalCursorPath);
    	File clickCursorFile = new File(this.clickCursorPath);
    	// Only with auto false and both files present and non-empty are the images reloaded here
    	// and the view refreshed; otherwise a CursorRefreshTask runs on a new thread.
    	if(auto == false && normalCursorFile.exists() && normalCursorFile.length() != 0
			    && clickCursorFile.exists() && clickCursorFile.length() != 0){
			reloadCursors();
			updateView();
		}else{
			new Thread(new CursorRefreshTask(this)).start();
		}
    	
    }
	
	public final boolean gamepadMove(float x,float y){
		boolean result = false;
		// A sample is rejected when both axes are within the 0.05 dead zone or both are smaller
		// than the previous tick's: after (0.8,0.6), (0.5,0.4) is rejected but (0.9,0.2) is
		// accepted. A rejected sample is still stored, so the worker does not move on it.
		if(!(Math.abs(x) > 0.05f || Math.abs(y) > 0.05f)
				|| (Math.abs(x) < Math.abs(lastMoveX) && Math.abs(y) < Math.abs(lastMoveY)))
		{
			log.info("gamepadMove invalid data");
		    this.moveX = x;
		    this.moveY = y;
		}else{
	        // An accepted sample restarts the worker if it had idled out and resets the idle
	        // count.
	        if(!looping)
	        	startThread();
			this.moveX = x;
			this.moveY = y;
			result = true;
			this.idleCount = 0;
		}
		return result;
	}
	public final int getCursorX(){
		return this.cursorX;
	}
	public final void moveBy(float offX,float offY){
		if(!looping)
			startThread();
		// Offsets are truncated toward zero, so a move under one pixel is dropped; no clamping
		// happens here.
		this.cursorX += (int)offX;
		this.cursorY += (int)offY;
		this.idleCount = 0;
		handler.sendEmptyMessage(1);
	}
	public final int getCursorY(){
		return this.cursorY;
	}
	/**更新光标*/
	public final void updateView(){
		if (cursorView != null) {	
			Message msg;
			// Message 5 is posted while pressed and 6 otherwise, the same codes pressMouse and
			// releaseMouse post.
			if (this.mouseDown) {
				msg = Message.obtain(this.handler, 5);
				this.handler.sendMessage(msg);
			} else {
				msg = Message.obtain(this.handler, 6);
				this.handler.sendMessage(msg);
			}
		}
	}
	/**模拟鼠标按下*/
	public final void pressMouse()
	{
		// The mouseDown guard makes a repeated press inject only one ACTION_DOWN.
		if(!this.mouseDown)
		{
			idleCount = 0;
			mouseDown = true;
			log.info("mouse down,x=" + cursorX + ",y=" + cursorY);
			InputInjector.getInstance().postPointer("rocket_right", MotionEvent.ACTION_DOWN, cursorX, cursorY);
        	Message msg = Message.obtain(this.handler, 5);
            this.handler.sendMessage(msg);
		}
	}
	/**模拟鼠标移动*/
	public final void moveMouse()
	{
		// Moves are injected only between a press and a release.
		if(this.mouseDown)
		{
			log.info("mouse move,x=" + cursorX + ",y=" + cursorY);
			InputInjector.getInstance().postPointer("rocket_right", MotionEvent.ACTION_MOVE, cursorX, cursorY);
		}
	}
	/**模拟鼠标弹起*/
	public final void releaseMouse()
	{
		if(this.mouseDown)
		{
			idleCount = 0;
			mouseDown = false;
			log.info("mouse up,x=" + cursorX + ",y=" + cursorY);
        	InputInjector.getInstance().postPointer("rocket_right", MotionEvent.ACTION_UP, cursorX, cursorY);
        	Message msg = Message.obtain(this.handler, 6);
            this.handler.sendMessage(msg);
		}				
	}
	/**移除光标控件*/
	public final void removeCursor(){

		// cursorView is cleared only after a successful removal, so the next showCursor creates a
		// fresh view.
		if(windowManager!=null && cursorView!=null )
			try {
				windowManager.removeView(cursorView);
				this.cursorView = null;
				this.attached = false;
			} catch (Exception e) {
				e.printStackTrace();
			}		
	}
	/**光标控制线程*/
	@Override
	public void run() {
		this.looping  = true;
		while(this.running){
			// Each tick moves 25 pixels per unit of deflection, so moveX 0.6 adds 15 pixels per
			// tick, 300 pixels per second.
			if(Math.abs(this.moveX) > 0.05f || Math.abs(this.moveY) > 0.05f)
			{
				if(Math.abs(this.moveX) < Math.abs(this.lastMoveX) && Math.abs(this.moveY) < Math.abs(this.lastMoveY))
				{
					//手柄移动幅度比之前小,不移动
				}
				else{
					this.cursorX += (int)(this.moveX * 25f);
					this.cursorY += (int)(this.moveY * 25f);
			        this.handler.sendEmptyMessage(1);
				}
			}
			// The sample is recorded every tick, moved or not, for gamepadMove and the next tick
			// to compare against.
			this.lastMoveX = this.moveX;
			this.lastMoveY =this.moveY;
            try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
			// Input calls reset idleCount; 100 ticks of 50 ms is about 5 s idle, after which the
			// loop ends and message 4 is posted.
			idleCount ++;
			if(idleCount >= 100)//5s
			{
				this.running = false;
				this.handler.sendEmptyMessage(4);
			}
		}
		// Cleared on exit so the next gamepadMove or moveBy starts a new worker.
		this.looping = false;
	}

}
