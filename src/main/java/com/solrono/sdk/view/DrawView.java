/*
 * Draws a scrolling waveform for oxygen, ECG and blood-pressure samples on a SurfaceView. Each
 * add*Point method turns an incoming sample into a y pixel coordinate and keeps only every third
 * or fifth one. It appends that point to vtVal and drops the oldest point once the width is full.
 * A background thread started by drawStart redraws the grid and the polyline from vtVal about
 * every 41 ms, until drawStop sets stopFlag or another drawStart replaces that thread. Points are
 * not plotted until surfaceCreated has recorded the view's size.
 */
package com.solrono.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Vector;

/**
 * 波形绘制控件类
 * 此类主要正确的绘制ecg，bp,oxy这个三种类型的设备波形，画布控件，
 * 
 */
@SuppressLint("ViewConstructor")
public class DrawView extends SurfaceView implements SurfaceHolder.Callback {
	
	private SurfaceHolder holder = null;	
	/**
	 * Y pixel coordinates, already flipped so larger samples sit higher; point i is drawn at x = i
	 * * (dimension + 2).
	 */
	private Vector<Float> vtVal = new Vector<Float>();// 波形数据
	/**
	 * Smoothed oxygen values of one 100-point segment. One list fills while the other, frozen with
	 * its own min, max and range, supplies the values actually drawn.
	 */
	private Vector<Integer> vtUpperVal=new Vector<Integer>();// OxyData时，flagFirst为true时缓存的数据
	private Vector<Integer> vtLowerVal=new Vector<Integer>();// OxyData时，flagFirst为false时缓存的数据
	
	private int bgcolor = Color.WHITE;// 背景色
	private int lattice = 0xff666666;// 网格
	
	private int maxUpperVal=0;
	private int maxLowerVal=0;
	private int minUpperVal=0;
	private int minLowerVal=0;
	private int rangeUpper=0;
	private int rangeLower=0;
	
	private boolean flagFirst=true;
	/* ===============平滑数据所用如下===========begin */
	private int count=0;// oxy数据分段计数，每100个切换一次
	/**
	 * Ring buffer for the moving average: the oxygen path uses slots 0 to 11, the ECG path slots 0
	 * to 7, and both share tmpCount.
	 */
	private int[] oxyTmpVal=new int[20];// 平滑用数据缓存
	private int tmpCount=0;// 平滑缓存数据计数

	private float scrollCnt = 0;
	private float downX = 0;// 上一个绘制点的x坐标
	private float downY = 0;// 上一个绘制点的y坐标
	
	/**
	 * Identity of the current loop thread; a loop whose thread is no longer this one exits, which
	 * is how a second drawStart retires the first.
	 */
	private volatile Thread drawThread = null;//刷新界面线程
	private int frameCount = 0;// 控制帧率用计数
	private volatile boolean stopFlag = false;// 绘画停止标志位
	private float sletX = 0;
	private boolean goonFlag = false;

	// 控件宽度、高度
	private int widthlevle = 0;
	private int heightlevel = 0;

	// 屏幕密度倍数，用于计算点间距
	private int dimension = 1;

	// 以下用于设置颜色属性
	private int lineColor = 0xff4ec300;// 线条颜色
	private int lineWidth = 6;// 线条宽度

	private boolean disp = false;

	private Context this_context = null;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this_context = context;
		holder = getHolder();
		holder.addCallback(this);
		this.setZOrderOnTop(false);
		holder.setFormat(PixelFormat.TRANSPARENT);
		stopFlag=false;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer density factor: 480 dpi gives 3, so points are 5 px apart, while below 160 dpi
		// it becomes 0 and spacing is 2 px. The context must be an Activity for this cast.
		dimension = dm.densityDpi / 160;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public void setLineWidth(int dimension) {
		lineWidth = dimension;
	}

	public void drawStart() {
		// flagFirst为true时的相关参数
		this.vtUpperVal.clear();
		maxUpperVal=0;
		minUpperVal= 100000;
		rangeUpper=0;

		// flagFirst为false时的相关参数
		vtLowerVal.clear();
		maxLowerVal=0;
		minLowerVal= 100000;
		rangeLower=0;
		
		count = 0; // oxy数据分段计数
		// 控制上升下降沿参数
		flagFirst=true;
		stopFlag = false;

		vtVal.clear();
		scrollCnt = 0;

		// 波形线程启动
		drawThread = new Thread(new MyLoop());
		// Starts a new drawing loop without joining any earlier one; the earlier loop sees
		// drawThread changed and ends.
		drawThread.start();
	}

	public void drawStop() {
		vtVal.clear();
		scrollCnt = 0;
		// The loop and every add*Point method stop on this flag; the canvas is also cleared here.
		stopFlag = true;// 结束线程
		// 清除画布
		if (holder != null) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				drawBackground(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/*
	 * Oxy 数据类型
	 */
	public void addOBPoint(int point) {//传入OXY波形数据
		
		if(stopFlag){//判断波形绘画标记
				return;
		}		

		// -------------------------- 波形带平滑 ----------------------
		tmpCount++;// 暂存点计数
		// Moving average of the last 12 samples. The first call writes slot 1, and slots never
		// written still hold 0, which lowers early averages.
		int index = tmpCount % 12;// 12个点平滑
		oxyTmpVal[index] = point;// 满12个点后，第一个数据溢出
		int tmpAvg = 0;
		for (int loop = 0; loop < 12; loop++) {
			tmpAvg += oxyTmpVal[loop];
		}
		tmpAvg = tmpAvg / 12;// 去平均值
		frameCount++;
		// Only every third averaged sample goes on to be plotted.
		if(frameCount % 3 != 0){
			return;
		}
		/*
		 *  上升沿下降沿控制
		 */
		count++;//计数器
		// Every 100 plotted samples the two lists swap roles: the list just filled freezes with
		// its range, and the other is cleared to collect the next segment.
		if(count%100 == 0){
			count = 0;
			flagFirst = !flagFirst;
			if(flagFirst){//上升沿
				//清空上一次数据
				vtUpperVal.clear();
				maxUpperVal=tmpAvg;
				minUpperVal=tmpAvg;
				rangeUpper=0;
				rangeLower=maxLowerVal-minLowerVal;
			}else{//下降沿
				//清空下降数据
				vtLowerVal.clear();
				maxLowerVal=tmpAvg;
				minLowerVal=tmpAvg;
				rangeLower=0;
				rangeUpper=maxUpperVal-minUpperVal;
			}
		}
		
		/*
		 *  上升沿下降沿数据处理
		 */
		int baseLevel = 2000;
		int yScl=0;
		if (flagFirst) {//上升沿
			
			if (maxUpperVal < tmpAvg) {
				maxUpperVal = tmpAvg;
			}
			if (minUpperVal > tmpAvg) {
				minUpperVal = tmpAvg;
			}
			vtUpperVal.add(tmpAvg);
			//判断上一段数据是否已经就绪，可以正常绘制
			if(vtLowerVal.size() > count){
				if(rangeLower > 3200){
					yScl = (vtLowerVal.get(count)-minLowerVal)*3200/rangeLower + 400;
				}else if(rangeLower < 2000){
					yScl = (vtLowerVal.get(count)-minLowerVal)*2000/Math.max(rangeLower, 1) + 1000;
				}else{
					yScl = vtLowerVal.get(count)-minLowerVal + baseLevel * 3 / 10;
				}
			}else{
				yScl = baseLevel;
			}
		} else {//下降沿
			if (maxLowerVal < tmpAvg) {
				maxLowerVal = tmpAvg;
			}
			if (minLowerVal > tmpAvg) {
				minLowerVal = tmpAvg;
			}
			vtLowerVal.add(tmpAvg);
			//判断上一段数据是否已经就绪，可以正常绘制
			if(vtUpperVal.size() > count){
				if(rangeUpper > 3200){
					yScl = (vtUpperVal.get(count)-minUpperVal)*3200/rangeUpper + 400;
				}else if(rangeUpper < 2000){
					yScl = (vtUpperVal.get(count)-minUpperVal)*2000/Math.max(rangeUpper, 1) + 1000;
				}else{
					yScl = vtUpperVal.get(count)-minUpperVal + baseLevel * 3 / 10;
				}
			}else{
				yScl = baseLevel;
			}
		}
		// ---------------------------平滑处理结束
		
		if (widthlevle == 0 || heightlevel == 0) {// 尺寸未确定
			return;
		}

		// 计算数据出现位置
		float val = (yScl) * heightlevel / 4096;

		// Capacity is width / (dimension + 2): 1080 px at spacing 5 holds 216 points; beyond that
		// the oldest is dropped so the trace scrolls left.
		if (vtVal.size() >= widthlevle / (dimension + 2)) {
			vtVal.removeElementAt(0);
		}
		vtVal.addElement(heightlevel - val);
		frameCount = 0;
	}

	/** ECG数据类型 */
	public void addECGPoint(int point) {//传入Ecg数据  绘制
		if(stopFlag){
			return;
		}
		//平滑接口数据中转
		tmpCount++;// 暂存计数
		int index = tmpCount % 8;// 8个点平滑
		oxyTmpVal[index] = point;// 满8个点后，第一个数据溢出

		int tmpAvg = 0;
		for (int loop = 0; loop < 8; loop++) {
			tmpAvg += oxyTmpVal[loop];
		}
		tmpAvg = tmpAvg / 8;// 去平均值
		
		// Scales the 8-sample average into the same 0 to 4096 space, then compresses the extremes
		// piecewise. An average of -7000 becomes -400, then (-400+600)/3+100 = 166; values from
		// 600 to 3000 pass unchanged.
		tmpAvg = (int) (tmpAvg / 3.5) + 1600;// 缩小3.5倍，偏移1600
		int yScl = tmpAvg;

		// 分段映射到绘制范围
		if(yScl < 600){
			if(yScl < -1200){
				yScl = 2;
			}else if(yScl < -600){
				yScl = (int) ((yScl+1200)/6.31);
			}else if(yScl < 0){
				yScl = (yScl+600)/3+100;
			}else{
				yScl = yScl/2 + 300;
			}
		}else{
			if(yScl > 5000){
				yScl = 4020;
			}else if(yScl > 4000){
				yScl = (yScl-4000)/2+3500;
			}else if(yScl > 3000){
				yScl = (yScl-3000)/2+3000;
			}
		}

		
		// -------- 控制帧率
		frameCount++;
		// Only every fifth ECG sample is plotted.
		if (frameCount % 5 != 0) {
			return;
		} else {
			if (widthlevle == 0 || heightlevel == 0) {// 尺寸未确定
				return;
			}

			// 计算数据出现位置

			float val = (yScl) * heightlevel / 4096;

			if (vtVal.size() >= widthlevle / (dimension + 2)) {
				vtVal.removeElementAt(0);
			}
			vtVal.addElement(heightlevel - val);
			
			frameCount = 0;// 计数清空
		}
		
	}
	public void addBpPulsePoint(int point) {//传入Bp波形   绘画
		
		if(stopFlag){
			return;
		}		

		// -------- 控制帧率
		frameCount++;
		if (frameCount % 5 != 0) {
			return;
		} else {
			if (widthlevle == 0 || heightlevel == 0) {// 尺寸未确定
				return;
			}

			// 计算数据出现位置
			float val = heightlevel * (point) / 4096;
			if (vtVal.size() >= widthlevle / (dimension + 2)) {
				vtVal.removeElementAt(0); 
			}
			vtVal.addElement(heightlevel - val); 
			
			frameCount = 0;// 计数清空
		}
		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Until these are set, every add*Point call returns before adding a point.
		widthlevle = this.getMeasuredWidth();
		heightlevel = this.getHeight();
		clearDraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * 画波 canvas参考从左上角开始，横向为X轴，纵向为Y轴
	 */
	@SuppressLint("WrongCall")
	private void drawWave(Canvas canvas) {
		if (canvas != null) {
			super.onDraw(canvas);
			// 重绘背景
			drawBackground(canvas);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(lineColor);
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setStrokeWidth(lineWidth);

			if (vtVal.isEmpty()) {
				return;
			}
			downX = 0;
			downY = vtVal.elementAt(0);
			for (int i = 1; i < vtVal.size(); i++) {
				// Connects consecutive points spaced dimension + 2 px apart, with the oldest point
				// at x = 0.
				canvas.drawLine(downX, downY, (dimension + 2) * i, vtVal.elementAt(i), p);
				downX = (dimension + 2) * i;
				downY = vtVal.elementAt(i);
			}
		}

	}

	public void clearDraw(){
		vtVal.clear();
		scrollCnt = 0;
		//清除画布
		if (holder != null) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				drawBackground(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * 重新绘制背景
	 * 
	 * @param canvas 画布
	 */
	private void drawBackground(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
			drawGrid(canvas);
	}

	/**
	 * 绘制网格 参考坐标 ： 以左上角为坐标原点，宽为X轴长度，高为Y轴长度
	 */
	private void drawGrid(Canvas canvas) {
		// The grid has 21 columns and 12 rows. The vertical line at i = 0 is skipped, while the
		// top horizontal line at y = 0 is drawn.
		float xlevle = widthlevle / 21.0F;
		float ylevle = heightlevel / 12.0F;

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		// 刷背景
		p.setColor(bgcolor);
		canvas.drawRect(new Rect(0, 0, widthlevle, heightlevel), p);
		// 设置前景色，此色用于绘制网格线
		p.setColor(lattice);
		
		for (int i = 0; i < 21; ++i) {
			if (i >= 1) {
				canvas.drawLine(xlevle * i, 0, xlevle * i, heightlevel, p);
			}
		}

		for (int j = 0; j < 12; ++j) {
			canvas.drawLine(0, ylevle * j, widthlevle, ylevle * j, p);
		}
	}

	class MyLoop implements Runnable {
		Canvas c = null;

		@Override
		public void run() {
			// Runs until stopFlag is set or drawStart installs a newer thread.
			while (!stopFlag && drawThread == Thread.currentThread()) {
				try {
					synchronized (holder) {
						if(stopFlag){
							clearDraw();
							break;
						}
						if (holder != null) {
							try {
								c = holder.lockCanvas();
								if (c != null) {
									drawWave(c);
								}
							}catch(IllegalArgumentException e){
							}finally {
								if (c != null) {
									holder.unlockCanvasAndPost(c);
								}
							}
						}
					}
					
					// About 24 redraws per second; any exception, including an interrupt, is
					// swallowed and the loop continues.
					Thread.sleep(41);

				} catch (Exception e) {

				}

			}
			
		}
	}
}
