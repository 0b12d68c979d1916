/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, by moving and
 * resizing the view's own frame through layout and setFrame instead of an image matrix.
 * onTouchEvent sets a mode field (NONE, DRAG, ZOOM) on down and pointer-down events and sends move
 * events to the drag or zoom handler. On release, the vertical and horizontal snap-back methods
 * pull the frame back within the cut frame's top and bottom (cutY, cutB) and the screen width, and
 * a 500 ms TranslateAnimation slides it there from the old spot. screenW, screenH and the cut
 * bounds must be set through the sized constructors or init before touches arrive, because the
 * checks divide by and compare against them.
 */
package com.v1.haowai.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.v1.haowai.util.Logger;

public class MakePhoCompleteTouchView extends ImageView{
	private static final String TAG = "MakePhoCompleteTouchView";
	
	/**
	 * NONE, DRAG and ZOOM are values of mode; BIGGER and SMALLER are only flags passed to
	 * setScale.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	
	private int mode = NONE;
	private TranslateAnimation trans;
	/**
	 * Each zoom step moves every edge by 4% of the current size, so a 500 px wide frame gains 20
	 * px per side and becomes 540.
	 */
	private float scale = 0.04f;	// 放大时的缩放率
	/**
	 * start_x/start_y are the grab point relative to the view and stop_x/stop_y the last raw
	 * screen point, so stop minus start gives the next left and top.
	 */
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	private float beforeLenght; // 两触点距离
	private float afterLenght; // 两触点距离
	/**
	 * Zoom-in stops once height/screenH or width/screenW reaches 3 in integer division.
	 */
	public static final int maxScaleWidthRate = 3;
	public static final int maxScaleHeightRate = 3;

	private int screenW, screenH; // 屏幕宽高（不含状态栏）
	// 相框的位置及大小，这里也可理解为初始图片的位置及大小
	public int cutX = 0, cutW = 0, cutH = 0;
	private int cutY = 0, cutB = 0, cutR = 0;
	/**
	 * Added to screenH and cutY in init; at 0 it changes nothing.
	 */
	public final int OFFSETHEIGHT = 0;// 向上的偏移
	private RelativeLayout holeRelativeLayout;
	//采用固定位置，确保坐标位置一致
	private int the_cutContainerLeft;
	private int the_holeContainerLeft;
	private int min_mesure_width;//不能小于底框的左右边框的宽度，否则图片无法垂直滚动
	private ImageView cutiImageView;

	public MakePhoCompleteTouchView(Context context) {
		super(context);
	}
	
	/**
	 * cutY and cutB stay 0 here, so the snap-back pulls the frame's top or bottom to y 0.
	 */
	public MakePhoCompleteTouchView(Context context, int screenW, int screenH, Bitmap bitmap) {
		super(context);
		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH;
		layout(0, 0, this.screenW, this.screenH);
		setImageBitmap(bitmap);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	public MakePhoCompleteTouchView(Context context,int screenW, int screenH, Bitmap bitmap,int x,int y,int w,int h,int r,int b) {
		super(context);
		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH;
		layout(0, 0, this.screenW, this.screenH);
		setImageBitmap(bitmap);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		cutX = x;
		cutY = y;
		cutW = w;
		cutH = h;
		cutR = r;
		cutB = b;
	}
	public MakePhoCompleteTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MakePhoCompleteTouchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Unlike the constructors, the bounds are stored before layout, and the layout height includes
	 * OFFSETHEIGHT.
	 */
	public void init(Context context, int screenW, int screenH, Bitmap bitmap, int x,
			int y, int w, int h, int r, int b) {
		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH + OFFSETHEIGHT;
		Logger.i(TAG, "screenW11=="+this.screenW+"screenH111=="+this.screenH);
		Logger.i(TAG, "bitmap.getwidth="+bitmap.getWidth()+"bitmap.getheight="+bitmap.getHeight());
		setImageBitmap(bitmap);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

		cutX = x;
		cutY = y + OFFSETHEIGHT;
		cutW = w;
		cutH = h;
		cutR = r;
		cutB = b;
		layout(0, 0, screenW , this.screenH);
	}

	/**
	 * 根据图片实际大小，改变图片层级与原布局大小不一致的情况
	 */
	public void setImageViewLayout(Bitmap bitmap) {
			// Resizes the frame at the origin to the bitmap's pixel size, e.g. 800×600.
			setFrame(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
	}
	public void setTheMinMesure(int _min_mesure_width ,int the_holeContainerLeft,int the_cutContainerLeft,ImageView cutiImageView){
		min_mesure_width=_min_mesure_width;
		this.the_cutContainerLeft=the_cutContainerLeft;
		this.the_holeContainerLeft=the_holeContainerLeft;
		this.cutiImageView=cutiImageView;
	}
	public void setHoleRelativeLayout(RelativeLayout _holeRelativeLayout){
		holeRelativeLayout=_holeRelativeLayout;
	}

	// 计算两点的距离
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so callers need two pointers down; offsets 30 and 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			Logger.i(TAG, "event.getRawY()="+event.getRawY());
			start_x = (int) event.getX();
			// Chosen so stop_y - start_y equals the current top: raw y 400 with top 100 gives
			// start_y 300.
			start_y = stop_y - this.getTop();
			if (event.getPointerCount() == 2) // 开始两点间距离（两手指放下的初始距离）
				beforeLenght = spacing(event);
			break;
		case MotionEvent.ACTION_UP:
			motionEventActionUpProcess();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger ends zooming without resuming drag; the other finger's moves are
			// ignored until a new down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当两点距离不为0时，进入缩放
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event); // 两点缩放前的距离
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Logger.i(TAG, "ACTION_MOVE_gettop=="+this.getTop());
			if (mode == DRAG) { // DOWN滑动事件
				motionEventActionMoveDragProcess(event);
			} else if (mode == ZOOM) { // 在两点（ZOOM）间滑动事件缩放滑动
				motionEventActionMoveZoomProcess(event);
			}
			break;
		}
		// Returning true keeps the whole gesture coming to this view.
		return true;
	}
    /****缩放处理*******/
	public void motionEventActionMoveZoomProcess( MotionEvent event) {
		if (spacing(event) > 10f) {
			afterLenght = spacing(event);
			// Changes of 5 px or less leave beforeLenght unchanged, so small moves add up until
			// one step fires.
			float gapLenght = afterLenght - beforeLenght;
			if (gapLenght == 0) {

			} else if (Math.abs(gapLenght) > 5f){
				if (gapLenght > 0){
					// Integer division: height 2000 over screenH 800 gives 2, so zooming goes on
					// until the ratio reaches 3.
					if(this.getHeight()/screenH>=maxScaleHeightRate||this.getWidth()/screenW>=maxScaleWidthRate)
					{
					}else{
						setScale(scale, BIGGER);
					}
				} else {
					setScale(scale, SMALLER);
				}
				// Resetting the baseline makes each step one 4% change per distance change over 5
				// px.
				beforeLenght = afterLenght;
			}
		}
	}
   /***滚动处理****/
	public void motionEventActionMoveDragProcess( MotionEvent event) {
		// The position applied comes from the raw point stored on the previous event, so the frame
		// trails the finger by one move; a jump of 88 px or more horizontally, or 85 px or more
		// vertically, from the current frame is skipped without storing the new point.
		if(Math.abs((stop_x ) - start_x-this.getLeft())<88&&Math.abs((stop_y ) - start_y-this.getTop())<85){
			int t = (stop_y - start_y);
			setPosition(//
					(stop_x - start_x), //
					(stop_y - start_y), //
					(stop_x + this.getWidth() - start_x), //
					((stop_y - start_y) + this.getHeight()//
					));
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
		}
	}
    public void process(){
    	Logger.i(TAG, "screenW=="+screenW+"screenH=="+screenH);
    }
    public void motionEventActionUpProcess() {
    		Logger.i(TAG, "motion_111111getHeight="+this.getHeight());
			Logger.i(TAG, "motion_11111getWidth="+this.getWidth());
			Logger.i(TAG, "motion_getHeight="+this.getHeight());
			Logger.i(TAG, "motion_getWidth="+this.getWidth());
			// Each method relayouts the frame itself and returns old minus new position.
			int disY = moveOfHeightProcess();// 需要移动的距离
			int disX = 0;
			disX = moveOfWidthProcess(); // 向左或向右移动距离
			if (disX != 0 || disY != 0) {//需要移动时，才执行此处
				// The frame has already moved, so animating from the old offset to zero draws it
				// sliding into place.
				trans = new TranslateAnimation(disX, 0.0f, disY,0.0f);
				trans.setDuration(500);
				startAnimation(trans);
			}
		
		mode = NONE;
	}

	/**
	 * A frame no wider than the screen is kept fully on it; a wider one must cover it: width 1200,
	 * screenW 720, left -600 gives right 600 < 720, so it returns -120 and left becomes -480.
	 */
	public int moveOfWidthProcess() {
		int nMoveXSpace = 0;
		if( this.getWidth() <= screenW ) {// 宽小于等于屏幕
			if(this.getLeft() < 0) {//左出屏越界 //移动
				nMoveXSpace = this.getLeft();
				this.layout(0, this.getTop(), 
						0 + this.getWidth(), this.getBottom());
			} else if(this.getRight() > screenW) { //右出屏越界
				nMoveXSpace = (this.getWidth() - screenW) + this.getLeft();
				this.layout(screenW - this.getWidth(), this.getTop(), 
						screenW, this.getBottom());
			}
		} else {// 宽大于屏幕
			if(this.getLeft() > 0) {//右出屏越界，向右移动
				nMoveXSpace = this.getLeft();
				this.layout(0, this.getTop(), 
						0 + this.getWidth(), this.getBottom());
			} else if(this.getRight() < screenW){ //左出屏越界，向左移动
				nMoveXSpace = (this.getWidth() - screenW) + this.getLeft();
				this.layout(screenW - this.getWidth(), this.getTop(), 
						screenW, this.getBottom());
			}
		}
		return nMoveXSpace;
	}
   // 垂直方向的移动
	public int moveOfHeightProcess() {
		int nMoveYSpace = 0;
		if( this.getHeight() <= screenH ) { // 高小于等于屏幕
			Logger.i(TAG, "moveOfHeightProcess_this.getTop="+this.getTop());
			Logger.i(TAG, "moveOfHeightProcess_this.cutY="+cutY);
			if( this.getTop() > cutY ) { // 顶部出框越界，需要向上移动
				nMoveYSpace = (this.getTop() - cutY) ;
				this.layout(this.getLeft(), cutY,
						this.getRight(), cutY //
								+ this.getHeight());
				
			} else if(this.getBottom() < cutB) {//向下移动
				nMoveYSpace = (this.getBottom() - cutB) ;
				this.layout(this.getLeft(), cutB -//
								this.getHeight(),
						this.getRight(), cutB);
			}
		} else { // 高大于屏幕
			if( this.getTop() > cutY) { // 顶部出框越界，需要向上移动
				nMoveYSpace = (this.getTop() - cutY) ;
				this.layout(this.getLeft(), cutY ,
						this.getRight(), cutY //
								+ this.getHeight());
			} else if(this.getBottom() < cutB) {//向下移动
		
				nMoveYSpace = (this.getBottom() - cutB) ;
				this.layout(this.getLeft(), cutB -//
								this.getHeight(),
						this.getRight(), cutB);
			}
		}
		return nMoveYSpace;
	}

	// gesture缩放处理
	private void setScale(float temp, int flag) {
		if (flag == BIGGER) {
			// 不定中心放大
			setFrame(getLeft() - (int) (getWidth() * temp),
					getTop() - (int) (getHeight() * temp),
					getRight() + (int) (getWidth() * temp), getBottom()
							+ (int) (getHeight() * temp));
		} else if (flag == SMALLER) {
			// 不定中心缩小
			setFrame(getLeft() + (int) (getWidth() * temp),
					getTop() + (int) (getHeight() * temp),
					getRight() - (int) (getWidth() * temp), getBottom()
							- (int) (getHeight() * temp));
		}
	}

	private void setPosition(int l, int t, int r, int b) {
		layout(l, t, r, b);
	}


	
	/**
	 * Puts the frame back to the full-screen rectangle from the origin.
	 */
	public void setLayout() {
		Logger.i(TAG, "set_cutH="+cutH);
		Logger.i(TAG,"set_getHeight="+ this.getHeight());
		Logger.i(TAG,"cutX="+cutX);
		Logger.i(TAG,"cutY="+cutY);
		Logger.i(TAG,"cutW="+cutW);
		Logger.i(TAG,"cutH="+cutH);
		this.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.layout(0,0, screenW, screenH);
		
	}

	private void setLayouScale(int scale) {

		setFrame(cutX   - (this.getWidth() * scale), //
				cutY - (this.getHeight() * scale),
				this.getRight() + (this.getWidth() * scale),
				cutB + (this.getHeight() * scale));

	}
}
