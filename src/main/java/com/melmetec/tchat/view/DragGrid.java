/*
 * GridView whose cells can be picked up and moved: once isDragging is set, a touch-down on a cell
 * snapshots it into a translucent, enlarged overlay window that follows the finger, while the real
 * cell is hidden. The interception hook starts that drag and claims the gesture; onTouchEvent then
 * moves the overlay and animates the cells between the origin and the hovered cell into shifted
 * slots, and release removes the overlay and has the DragAdapter show its drop item again. Outside
 * drag mode each touch-down installs a long-press listener instead.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melmetec.tchat.adapter.DragAdapter;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.ManageYKServiceActivity;
import com.galretro.yunkangservice.R;

/** 
 * 可拖拽的GridView
 * 
 */  
public class DragGrid extends GridView {
	/**
	 * Public so other code can switch the grid into drag mode; while true, a touch-down on a cell
	 * starts a drag instead of installing the long-press listener.
	 */
	public boolean isDragging = false;  // 是否可以拖拽   
	private View dragView = null;  // 拖动的view  
	ViewGroup dragItem = null;     // 被拖拽的item  
    private WindowManager windowManager = null;     // 布局管理器  
    private WindowManager.LayoutParams windowParams = null;  // 布局参数  
    String animationTag;
    int itemHeight;
    int itemWidth;
    int itemCount;              // 数据总数   
    public int downX;           // 按下时的x坐标    
    public int downY;           // 按下时的y坐标    
    int windowOffsetX;           // 屏幕坐标与控件坐标的x偏移  
    int windowOffsetY;           // 屏幕坐标与控件坐标的y偏移   
    int touchOffsetX;            // 手指拖动项时相对于item的x坐标    
    int touchOffsetY;            // 手指拖动项时相对于item的y坐标  
    public int startX;          // 手指滑动的初始x坐标    
    public int startY;          // 手指滑动的初始y坐标
    /**
     * Slot treated as the dragged cell's; animateReorder resets it to originPosition before
     * computing shifts.
     */
    public int hoverPosition;
    int targetPosition;
    private Context context;
    /**
     * Cell the drag started from; every reorder offset is measured from it.
     */
    int originPosition;
    int rowCount;
	int remainderCount;
	int numColumns=4;
	boolean reordering=false;
	boolean wobbleInEditMode;	
	boolean canceled=false;
	private int animIndex;
	/**
	 * The overlay window is this many times the snapshot size, e.g. a 100x120 px snapshot gives a
	 * 120x144 px window.
	 */
	private double scaleFactor = 1.2;  //拖动图片缩放大小
	/**
	 * gapX and gapY are converted from dp to pixels in init.
	 */
	private int gapX=15;          //item 的x间隔
	private int gapY=15;          //item 的y间隔
	long touchedItemId;
	boolean animationPending;    //动画是否pending
	Vibrator vibrator;
	AbsListView.OnScrollListener externalScrollListener;
	/**
	 * Registered with GridView in init; setOnScrollListener only replaces externalScrollListener.
	 */
	private AbsListView.OnScrollListener internalScrollListener = new GridScrollListener(this);
	OnDragModeListener manageServiceListener;
	private boolean hasPendingAnimation=false;//是否还有未完成的动画
	/**
	 * While this is nonzero, showTouchedItem keeps the touched cell hidden.
	 */
	int pendingAnimationCount=0; //尚未完成的动画数, 为0时表示动画完成
	
 
    public DragGrid(Context context) {  
        super(context);  
        init(context);  
    }  
  
    public DragGrid(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    public DragGrid(Context context, AttributeSet attrs, int defStyle ) {  
        super( context, attrs, defStyle );  
        init(context);  
    }  
  
    public void init(Context context) {  
        // Goes to super because this class's setOnScrollListener only stores the listener instead
        // of registering it.
        super.setOnScrollListener(internalScrollListener);
        this.context = context;    
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Converts the dp defaults in place, so init must run once per instance or the gaps would
        // be scaled twice.
        gapX = DensityUtil.dpToPx(context,gapX);
        gapY = DensityUtil.dpToPx(context,gapY);
    }  
    
    /**
     * 拦截触摸事件 
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	int action = ev.getAction();  
    	switch (action) {
	    	case MotionEvent.ACTION_DOWN:  
	        	downX = (int) ev.getX();  
	        	downY = (int) ev.getY();  
	        	startX = (int) ev.getX();  
	        	startY = (int) ev.getY();
	        	int position = pointToPosition( downX, downY );   
		        if(position != INVALID_POSITION){  // 有效item 
		        	// 判断是否点击item上面的X
		        	View view = getChildAt(position - getFirstVisiblePosition());
		        	// Cells are expected to contain an ivCancel image; the child index is the
		        	// adapter position minus the first visible position.
		        	ImageView cancelView = (ImageView) view.findViewById(R.id.ivCancel); 
		        	if(isDragging){
		        		// 说明在拖拽模式, 判断是否点击移除按钮
		        		if(isTouchOnView(cancelView, ev)){
		        			// A touch on the cancel image only logs and falls through to the
		        			// default interception.
		        			Log.i("DragGrid------------>>>>>>>>>", "已点击");
		        		}else{
		        			// 真正的拖拽
		        			int x = (int) ev.getX();
		                	int y = (int) ev.getY();  
		                	
		                	isDragging = true;    
		                    originPosition= pointToPosition(x,y);  
		                    hoverPosition = pointToPosition(x,y);  
		                    
		                    // 进行拖拽
		                    if(hoverPosition != INVALID_POSITION){    
		                         
		                        ViewGroup item = (ViewGroup) getChildAt(hoverPosition - getFirstVisiblePosition());    
			                    TextView apps = (TextView) item.findViewById(R.id.tvAppsName);  
			                    apps.setSelected(true);    
			                    apps.setEnabled(false);   
			                    
			                    itemHeight = item.getHeight();  
			                    itemWidth = item.getWidth();  
			                      
			                    itemCount = this.getCount();  
			                    // Row count rounds up, e.g. 10 items in 4 columns give 2 full rows
			                    // plus a remainder of 2, so 3 rows.
			                    rowCount = itemCount / numColumns;    
			                    remainderCount = itemCount % numColumns;  
			                    if (remainderCount != 0){    
			                        rowCount = rowCount + 1;    
			                    }    
			                
			                    if(hoverPosition != INVALID_POSITION){      
			                         
			                        // Finger position inside the cell, kept so the overlay stays
			                        // under the same point of the cell while it moves.
			                        touchOffsetX = startX - item.getLeft();    
			                        touchOffsetY = startY - item.getTop();    
			                        windowOffsetX = (int)(ev.getRawX() - x);    
			                        windowOffsetY = (int)(ev.getRawY() - y);    
			                                   	                         
			                            dragItem = item;    
			                            item.destroyDrawingCache();                             
			                            item.setDrawingCacheEnabled(true);    
			                            Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());    
			                             
			                            showDragView( bm, (int) ev.getRawX(), (int) ev.getRawY() );    
			                            // The adapter is told to hide its drop item, then the real
			                            // cell is hidden so only the floating snapshot shows.
			                            exitDragMode();  
			                            item.setVisibility(View.INVISIBLE);  
			                            reordering=false;  
			                       
				                        // 拖拽范围内，直接返回
				                    	requestDisallowInterceptTouchEvent(true); // 禁止父控件拦截后续事件  
				                    	return true;
			                        }
		                	}
		        		}
		        		// Drag mode but no drag started (cancel image hit or no cell under the
		        		// touch): default handling.
		        		return super.onInterceptTouchEvent(ev);
		        		
		        	}else{
		        		// 非拖拽模式, 设置长按监听
		        		setOnItemClickListener(ev);
		        	}
		        }
	}
    	return super.onInterceptTouchEvent(ev);  
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
    	// Without an overlay or a valid dragged cell the grid behaves as a plain GridView.
    	if(dragView == null || hoverPosition == INVALID_POSITION) {  
            return super.onTouchEvent(ev);  
        }  
        
        // GridView still sees the event, but its result is ignored and the gesture is always
        // consumed while dragging.
        super.onTouchEvent(ev);
        
        int action = ev.getAction();  
        int x = (int) ev.getX(); // 当前坐标  
        int y = (int) ev.getY();   
        
        switch (action) {
	        case MotionEvent.ACTION_DOWN:  
	        	downX = (int) ev.getX();  
		        startX = (int) ev.getX();  
		        
		        downY = (int) ev.getY();  
		        startY = (int) ev.getY();
		        break;
	            
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	
	        	// Release or cancel: drop the overlay, record the drop cell and show the adapter's
	        	// drop item again, then let ancestors intercept again.
	        	removeDragView();  
	        	
	        	enterDragMode(x,y);
	        	
	        	requestDisallowInterceptTouchEvent(false);    
	            break;
	            
	        case MotionEvent.ACTION_MOVE: 
	        	
	        	updateDragPosition(x,y,(int)ev.getRawX(),(int)ev.getRawY());    
	    		// Reorder animations run on a move only while reordering is false.
	    		if(!reordering){            	
	    			// 考虑动画
					animateReorder(x,y);
	            } 
	    		if(pointToPosition(x,y)==INVALID_POSITION){
	    		}
	            break; 
        }
        return true;    
    }
    
    private void updateDragPosition(int x,int y,int rawX, int rawY) {  
        if(dragView != null) {  
            // The overlay sits at 60% opacity, its top-left offset from the raw touch point by the
            // in-cell touch offset.
            windowParams.alpha = 0.6f;  
            windowParams.x = rawX - touchOffsetX;  
            windowParams.y = rawY - touchOffsetY;  
              
            windowManager.updateViewLayout(dragView, windowParams);  
        }  
    }
    
    private void enterDragMode(int x, int y) {  
    	// Called on release: the cell under the finger becomes the target and the adapter is
    	// refreshed with its drop item visible.
    	targetPosition = pointToPosition(x,y);
    	DragAdapter adapter = (DragAdapter)getAdapter();  
    	adapter.setDropItemVisible(true);  
    	adapter.notifyDataSetChanged();  
    }
    
    /**
     * 设置item长按事件 
     */
    public void setOnItemClickListener(MotionEvent ev) {  
  
        // A new listener is created per call and replaces any earlier one.
        OnItemLongClickListener listener = new ItemLongPressListener(this, ev);  
          
        setOnItemLongClickListener(listener);  
    }
    
    /**    
     * 显示拖拽view    
     */    
    public void showDragView(Bitmap bitmap, int x, int y) {    
        removeDragView();    
         
        windowParams = new WindowManager.LayoutParams();    
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;    
        windowParams.x = x - touchOffsetX;    
        windowParams.y = y - touchOffsetY;    
        windowParams.width = (int) (scaleFactor * (double)bitmap.getWidth());    
        windowParams.height = (int) (scaleFactor * (double)bitmap.getHeight());    
        // Not focusable and not touchable, so the overlay never takes input and the finger's
        // events keep reaching the grid.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    
         | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE    
         | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON    
         | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;    
        windowParams.format = PixelFormat.TRANSLUCENT;    
        windowParams.windowAnimations = 0;    
        
        ImageView imageView = new ImageView(getContext());    
        imageView.setImageBitmap(bitmap);    
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 
        // The overlay is its own window, so it stays on screen until removeDragView takes it away.
        windowManager.addView(imageView, windowParams);    
        dragView = imageView;    
    }
    
    /**    
     * 移除拖拽view    
     */    
    private void removeDragView()     
    {    
        if(dragView != null)     
        {    
            windowManager.removeView(dragView);    
            dragView = null;    
        }    
    }
    
    /**    
     * 重写高度的设定,设置为536870911,避免子View的滚动  
     */    
    @Override    
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
        // Integer.MAX_VALUE >> 2 (536870911) fits in the size bits MeasureSpec leaves beside its
        // mode bits; with AT_MOST the grid measures tall enough for all rows instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2,     
         MeasureSpec.AT_MOST);    
        super.onMeasure(widthMeasureSpec, expandSpec);   
    }    
    
    /**    
     * 退出拖拽模式    
     */    
    final void exitDragMode()
    {     
        ( (DragAdapter)getAdapter()).setDropItemVisible(false);   
    }
    
    /**
     * 创建动画
     */
    public Animation createTranslateAnimation( float dx, float dy ){
		// RELATIVE_TO_SELF makes dx and dy multiples of the view's own width and height, e.g. dx
		// 1.3 moves it 1.3 cell widths.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dx,    
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dy);
        // Fill-after keeps the cell at its shifted place when the 300 ms animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
	}
    
    /**
     * 提供Item的变换动画
     */
	public void animateReorder(int x, int y) {
        int newPosition = pointToPosition(x, y); // 当前位置
        // Moves over a gap or within the hovered cell change nothing.
        if ((newPosition != INVALID_POSITION) && (newPosition != hoverPosition)) {    
          targetPosition = newPosition;
          // 控制正反逻辑都是向右移动，hoverPosition 一直在移动变动，直至和targetPosition一致  
          if (hoverPosition != originPosition){ 
          	// Each call plans from the origin again, so offset is the full distance from origin to
          	// target rather than the step since the last move.
          	hoverPosition=originPosition;
          }
          int offset = 0;
          
          // 当前的当前位置已经是原位置并且hoverPosition == targetPosition，则offset设置为0
          if (hoverPosition == originPosition
          		&& hoverPosition == targetPosition) {
              offset = 0;
          } else {
          	offset = targetPosition - hoverPosition;  
          }
          
          // 如果偏移量不为0
          if (offset != 0){
	          // 动画次数 = offset绝对值， offset为+，向右移动动画， offset为-，向左移动动画
	           int count = Math.abs(offset);
	           
	            if (newPosition != hoverPosition ){ 
	                ViewGroup view = (ViewGroup) getChildAt(hoverPosition);
	                view.setVisibility(View.INVISIBLE); 
	                // Distance between neighbouring cells in cell widths, e.g. 150 px cells with a
	                // 45 px gap give 45/150 + 1 = 1.3.
	                float gapFactor = (float)gapX / itemWidth+(float)1; // x方向移动比例
	                float gapFactorY = (float)gapY / itemHeight+(float)1; // y方向移动比例
	          
	                // Example with four columns: origin 2, target 5 moves cell 3 one slot left,
	                // cell 4 from column 0 up to column 3 of the row above, and cell 5 one slot
	                // left; origin 5, target 2 moves cells 4, 3 and 2 right, cell 3 wrapping down
	                // to column 0.
	                for(int i = 0; i < count; i++){
	                	Animation animation;
	                	float dx = 0 , dy =0;
	                	if(offset>0){ // 向右
		                	animIndex = (hoverPosition+(i+1));
		                	// The row test compares against hoverPosition's row, so cells in later
		                	// rows shift left unless they sit in column 0.
		                	if( hoverPosition/numColumns == (animIndex)/numColumns ){
		                		//在同一行  
		                		dx = -gapFactor;
		                		dy = 0;
		                	}else{
		                		// 不在同一行
		                		if(animIndex%4 ==0){
		                			dx = (gapFactor)*3;
			                		dy = -gapFactorY;
		                		}else{
		                			dx = -gapFactor;
			                		dy = 0;
		                		}
		                	}
	                	}else{
	                		// 向左
	                		animIndex = (hoverPosition-(i+1));
	                		if( hoverPosition/numColumns == (animIndex)/numColumns ){
		                		//在同一行  
		                		dx = gapFactor;
		                		dy = 0;
		                	}else{
		                		// 不在同一行
		                		if((animIndex+1)%4 ==0){
		                			dx = (-gapFactor)*3;
			                		dy = +gapFactorY; 
		                		}else{
		                			dx = +gapFactor;
			                		dy = 0;
		                		}
		                	}
	                	}
	                	//创建动画  
	                	ViewGroup animationView = (ViewGroup) getChildAt(animIndex);
	                	animation = createTranslateAnimation(dx, dy);
	                	animationView.startAnimation(animation);   
	                	// The target cell's animation is remembered by its string form in
	                	// animationTag.
	                	if(animIndex == targetPosition){ // 如果是移动目标位置
	                		animationTag = animation.toString();
	                	}
	                   	// Each animation reports to a MoveAnimationListener bound to this grid.
	                   	animation.setAnimationListener(new MoveAnimationListener(this));
	                }
	            }
            }
        }
    }
    
    public void stopDragging() {
        // Leaves drag mode and returns interception to ancestors; the adapter's wobble is cleared
        // only when wobbleInEditMode is set.
        canceled = false;
        isDragging = false;
        requestDisallowInterceptTouchEvent(false);
        if(wobbleInEditMode){
            DragAdapter da = (DragAdapter) this.getAdapter();
            da.setWobbling(false);
            da.notifyDataSetChanged();
        }
    }
    
    public static boolean isLegacyApi(){
    	return Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN;
    }
    
    /**
     * 结束动画时，让view显示
     */
    final void showTouchedItem(){    	
    	View view = getViewByItemId(this.touchedItemId);
    	 // Only a found view with an animation pending can be made visible here.
    	 if (view != null&&(animationPending||hasPendingAnimation)) {
    		 animationPending=false;
    		 hasPendingAnimation = false;
    		 // Animations still running: the view stays hidden and hasPendingAnimation stays set
    		 // for a later call.
    		 if(this.pendingAnimationCount!=0){
    			 hasPendingAnimation = true;
    			 return;
    		 }
    		invalidate();
    		makeVisible(view);
         }else{
        	 // Here the view is null or nothing was pending, so resetItemVisibility makes nothing
        	 // visible and only clears animationPending.
        	 resetItemVisibility();
         } 	  
    }

    
	/**
	 * 如果animationPending，使得当前view显示
	 */
	private void resetItemVisibility() {
		View view = getViewByItemId(this.touchedItemId);
		if(animationPending){		 			
			if(view != null){
				makeVisible(view);
			}
		} 
        animationPending =false;
	} 
	
	private void makeVisible(View view){
		 view.setVisibility(View.VISIBLE);
		 invalidate();
	}
	
	/**
	* Get a view from its item id.
	* 
	* @param id
	*            item Id
	*            
	* @return Item view
	*/
	public View getViewByItemId(long id) {
	  final int firstVisible = getFirstVisiblePosition();
	  final ListAdapter adapter = getAdapter();
	
	  View view;
	  int position;
	  // Only laid-out children are scanned, child i standing for adapter position firstVisible +
	  // i; null means the item is not on screen.
	  for (int i = 0; i < getChildCount(); i++) {
	      view = getChildAt(i);
	      position = firstVisible + i;
	      if (adapter.getItemId(position) == id) {
	    	  return view;
	      }
	  }
	  
	  return null;
	}
	
	@Override
	public void setOnScrollListener( 
			AbsListView.OnScrollListener l) {
		  // Stored only; the internal listener registered in init stays in place.
		  externalScrollListener = l;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// An overlay left from an unfinished drag lives in its own window, so it is removed here
		// and the adapter's drop item restored.
		if(dragView != null){
			removeDragView();
			DragAdapter adapter = (DragAdapter)getAdapter();
			adapter.setDropItemVisible(true);
			adapter.notifyDataSetChanged();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Callback taking the new drag-mode state; setOnManageServiceListener stores it.
	 */
	public static interface OnDragModeListener{
		void onDragModeChanged(boolean dragMode);
	}


	public boolean isWobbleInEditMode() {
		return wobbleInEditMode;
	}


	public void setWobbleInEditMode(boolean wobbleInEditMode) {
		this.wobbleInEditMode = wobbleInEditMode;
	}
	
	/**
	 * 判定当前点击是否点击了移除项目里view的X
	 */
	private boolean isTouchOnView(View view, MotionEvent ev){
		
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		int eventX = (int) ev.getX();
		int eventY = (int) ev.getY();

		int viewX = location[0];
		
		// Screen y is reduced by the status bar height and the two static counts from
		// ManageYKServiceActivity before comparison with the event's grid-local y; x is compared
		// with the screen x unchanged, both bounds inclusive.
		int viewY = location[1] - this.getStatusBarHeight() - 
				ManageYKServiceActivity.sourceCountFirst - 
				ManageYKServiceActivity.sourceCountSecond;

		
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();
		
		if(eventX >= viewX && eventX <= viewX + viewWidth){
			if(eventY >=viewY && eventY <= viewY + viewHeight){
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * 返回status的高度
	 */
	private int getStatusBarHeight(){
		int result = 0;  
	    // Looks up the platform status_bar_height dimension by name; 0 when it is not found.
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen",  
	                "android");  
	     if (resourceId > 0) {  
	         result = getResources().getDimensionPixelSize(resourceId);  
	     }  
	     return result;  
	}

	public void setOnManageServiceListener( OnDragModeListener onDragModeListener){
		this.manageServiceListener = onDragModeListener;
	}
	
        
}
