/*
 * Keeps an off-screen ink bitmap and a kPen recognition engine for a handwriting canvas. init
 * builds the pen paint, a 1024-point sample buffer and a zero-terminated dictionary path, then
 * starts the engine. draw creates the bitmap lazily and blits it, and clear and onSizeChanged drop
 * it. When run executes with recognizing set, it recognises the buffered points, splits the result
 * into one-character candidates and calls publishCandidates, which wipes the bitmap and posts the
 * candidates to the candidate handler. Touch events are consumed without recording points.
 */
package com.cyralin.wubiime.ime.widget.signature;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kpen.kPenTest;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.view.HandWritePopup;

import java.io.File;

public class SignatureView extends View implements Runnable{
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint bitmapPaint;
	public Paint paint;
	public Handler handler;
	private int canvasColor;
	private String recognizedText;
	private boolean recognizing;
	private int pointCount ;
	private short[] points ;
	private kPenTest penEngine;

	private int initResult;
	private int recognizeFlags;
	private String[] candidates;


	private byte[] dictPathBytes;
	private Handler candidateHandler;
	private Rect dirtyRect;
	private Path path;

	private final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + ".kPenTest";
	private final String dictFileName = "kpenirs.irs";
	private HandWritePopup handWriteWindow;
	private SignatureViewPop popView;
	private ImeScreenMetrics imeConfig;
	
	public SignatureView(Context c, AttributeSet attrs) {
		super(c, attrs);
		init(c);
		clear();//复位画笔
	}

	private void init(Context context) {

		imeConfig = ImeScreenMetrics.getInstance(getContext());
		handler = new Handler();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//设置非填充
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(0xff333333);//设置颜色
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);//圆角笔刷
		// Screens at least 1080 px wide get a 12 px stroke, all others 8 px.
		if (imeConfig.getScreenWidth() >= 1080)
		{
			paint.setStrokeWidth(12);
		}else
		{
			paint.setStrokeWidth(8);
		}


		bitmapPaint = new Paint();

		pointCount = 0;
		points = new short[1024*2];
		dirtyRect = new Rect();
		path = new Path();

		dictPathBytes = new byte[256];
		String dictPath = storageDir + File.separator + dictFileName;
		// The engine takes the dictionary path as a zero-terminated byte string, so each char is
		// narrowed to one byte and a 0 is written after the last one.
		for (int i = 0; i < dictPath.length(); i++) {
			dictPathBytes[i] = (byte) dictPath.charAt(i);
		}
		dictPathBytes[dictPath.length()]=0;
		penEngine = new kPenTest();

		// 初始化识别引擎
		initResult = penEngine.KpenInit(dictPathBytes);
		// A negative init result shows a dialog naming the expected dictionary path, and
		// construction carries on either way.
		if(initResult < 0){
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setTitle("kpen dict not find");
			alertBuilder.setMessage(dictPath+" can not be found!");
			alertBuilder.setCancelable(true);
			alertBuilder.create().show();
		}
		// 识别选项标志
		recognizeFlags = 127;

	}

	/**
	 * 记录一个采样点，缓冲区已满时忽略
	 * @param x
	 * @param y
	 */
	private void addPoint(int x,int y) {
		// Points are stored interleaved as x,y shorts. The check admits at most 1023 points, and
		// later calls are dropped silently until pointCount is reset.
		if (pointCount + 1 < (1024)) {
			points[(pointCount << 1) + 0] = (short) (x);
			points[(pointCount << 1) + 1] = (short) (y);
			pointCount++;
		}
	}

	public void clear(){
		path.reset();
		bitmap = null;
		invalidate();
	}
	
	public final void publishCandidates() {
		// CLEAR mode erases the ink bitmap to transparent before the result is announced.
		canvas.drawColor(canvasColor, PorterDuff.Mode.CLEAR);
		if (recognizedText != null && candidateHandler != null) {
			Message msg = new Message();
			msg.what = 1232;
			// Message code 1232 carries the candidate array from the last run.
			msg.obj = candidates;
			candidateHandler.sendMessage(msg);
			bitmapPaint.setColor(0xFF333333);
		}
		invalidate(0, 0, getWidth(), getHeight());
	}
	
	
	// 重载View的draw方法，首次绘制时创建位图和画布
	@Override
	public void draw(Canvas canvas) {
		// The bitmap is created here because the view's size is known only after layout. It is
		// then filled with canvasColor.
		if (bitmap == null) {
			// 创建一个android.graphics.Bitmap位图对象
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			this.canvas = new Canvas(bitmap);// 创建画布
			this.canvas.drawColor(canvasColor);// 花板背景颜色
		}
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);// 将bitmap绘制到（0，0）位置

	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the bitmap makes the next draw allocate one at the new size, which discards
		// existing ink.
		bitmap = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, but no points are recorded here.
		return true;
	}

	@Override
	public void run() {
		if (recognizing) {
			// (-1,-1) is appended as the final marker. The length passed on is pointCount*2, a
			// count of shorts rather than points.
			addPoint(-1, -1);

			char[] resultBuffer = new char[64];
			char[] alterBuffer = new char[64];
			int resultSize = penEngine.KpenRecognize(points, pointCount * 2,resultBuffer,alterBuffer,
					15,recognizeFlags);
			// Only the first resultSize chars become candidates. For example, resultSize 3 gives
			// three one-character strings taken from resultBuffer[0..2].
			resultBuffer[resultSize]=0;
			candidates=new String[resultSize];
			recognizedText=new String(resultBuffer);
			for(int i=0;i<resultSize;i++){
				candidates[i]=recognizedText.substring(i, i+1);
			}


			// The buffer is emptied for the next input before the result is published.
			pointCount = 0;
			recognizing = false;
			publishCandidates();
		}
	}

	public void setCandidateHandler(Handler handler) {
		this.candidateHandler = handler;
	}

	public void setHandWritePopupWindow(HandWritePopup handWriteWindow) {
		this.handWriteWindow = handWriteWindow;
		// Keeps the popup's own drawing view alongside the popup.
		this.popView = this.handWriteWindow.getSignatureView();
	}

	public void setCanvasColor(int color) {
		this.canvasColor = color;
		// Before the first draw there is no canvas. The colour is still stored and fills the
		// bitmap when draw creates it.
		if (canvas != null) {
			canvas.drawColor(color);
		}
	}

	public void setPaintTypeface(Typeface typeface) {
		if (paint != null)
			paint.setTypeface(typeface);
	}

	public void setPaintStronkWidth(int stronkWidth) {
		if (paint != null)
			paint.setStrokeWidth(stronkWidth);
	}

	public void setPointsColor(int color) {
		if (paint != null)
			paint.setColor(color);
	}
}
