/*
 * Lets the user write strokes by finger and turns them into character candidates. onTouchEvent
 * stores each position in a shared point buffer and draws smoothed segments into an off-screen
 * bitmap through drawSegment. Lifting the finger marks the stroke end and schedules run after 335
 * ms, and a new touch cancels that, so consecutive strokes are recognised together. run passes the
 * buffer to the kPen engine, splits the result into one-character candidates and calls
 * publishCandidates. That method erases the bitmap and sends either the candidates or a bare
 * message to the candidate handler.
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
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.wubiime.ime.ImeScreenMetrics;

import java.io.File;

// 手写输入画板：绘制笔迹并调用识别引擎，识别结果通过Handler回调
public class SignatureViewPop extends View implements Runnable {
    /**
     * These hold where the latest stroke began and ended, and clearIfNearStart compares the two.
     */
    private float startX;//手指开始点的坐标
    private float startY;
    private float lastX;//手指结束点的坐标
    private float lastY;
    /**
     * This is the radius in pixels for clearIfNearStart, with a default of 50 set in the
     * constructor.
     */
    private int   filterWidth ;//过滤范围
    private Bitmap        bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;
    public Paint paint;
    /**
     * This is the anchor that drawSegment starts the next segment from, and it moves on each move
     * event.
     */
    private float downX;
    private float downY;
    public Handler handler;

    private int canvasColor;
    /**
     * It becomes true on the first touch event and is required before publishCandidates sends
     * candidates.
     */
    private boolean touched;
    private String recognizedText;
    private boolean recognizing;
    private int     pointCount;                     //采样点数
    private kPenTest penEngine;

    private short[] points             ;
    private int     initResult;
    private int recognizeFlags;
    private String[] candidates;


    private byte[] dictPathBytes       ;
    private Handler candidateHandler;
    private Rect dirtyRect;
    private Path path;
    private String tag = "SignatureViewPop";

    private final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".kPenTest";
    private final String dictFileName = "kpenirs.irs";
    private ImeScreenMetrics imeConfig;

    public SignatureViewPop(Context c,AttributeSet attrs){
        super(c,attrs);

        // 手写识别数据
        init(c);

        reset();//复位画笔
        filterWidth = 50;
    }
    private void init(Context context) {

        imeConfig = ImeScreenMetrics.getInstance(getContext());
        // run is posted to this Handler, so recognition executes on the looper of the thread that
        // constructed the view.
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
        // The engine takes the path as a zero-terminated byte string, so each char is narrowed to
        // one byte and a 0 is written after the last one.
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
        touched = false;
    }

    /**
     * 重绘背景
     */
    public void reset(){
        path.reset();//重置pend
        // The next draw allocates a fresh bitmap filled with canvasColor, which discards all ink.
        bitmap =null;
        invalidate();//绘制当前BitMap
    }

    public void setFilterWidth(int filterWidth){
        this.filterWidth = filterWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap =null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is created lazily because the view's size is known only after layout.
        if(bitmap == null){
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);//创建画面
            this.canvas.drawColor(canvasColor);
        }
        LogUtils.log(tag,"draw(Canvas canvas)");
        canvas.drawBitmap(bitmap,0,0,bitmapPaint);

    }

    public void setCanvasColor(int color){
        this.canvasColor = color;
        // Before the first draw there is no canvas. The colour is still stored and used when the
        // bitmap is created.
        if(canvas!=null){
            canvas.drawColor(color);//设置画布背景颜色
        }
    }

    public void setPaintTypeface(Typeface typeface){
        if(paint!=null){
            paint.setTypeface(typeface);
        }
    }
    /**
     * 滑动轨迹粗细设置
     * @param width
     */
    public void setPaintStronkWidth(int width){
        if(paint!=null){
            paint.setStrokeWidth(width);
        }
    }

    /**
     * 设置当前画额颜色
     * @param color
     */
    public void setPointsColor(int color){
        if(paint!=null){
            paint.setColor(color);
        }
    }


    /**
     * 设置接收识别结果的Handler
     * @param handler
     */
    public void setCandidateHandler(Handler handler){
        candidateHandler = handler;

    }

    /**
     * 添加手写轨迹
     * @param x
     * @param y
     */
    private void addPoint(int x, int y){
        // Points are interleaved as x,y shorts. The check admits at most 1023 points, and later
        // ones are dropped until pointCount is reset.
        if(pointCount + 1 < (1024)){
            points[(pointCount << 1) + 0]=(short)x;
            points[(pointCount << 1) + 1]=(short)y;
            pointCount++;
        }
    }

    /**
     * 清空采样点和路径，并擦除画布
     */
    public void clear(){
        // Unlike reset, this keeps the bitmap and only clears its pixels. It also discards
        // buffered points so they are not recognised.
        pointCount = 0;
        path.reset();
        if(canvas!=null){
            canvas.drawColor(canvasColor, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 抬笔点与起笔点距离小于过滤范围时清除画布
     */
    public void clearIfNearStart(){
        //符合此规则的直接清除画布
        if((int)((lastX - startX)*(lastX - startX) + (lastY - startY)*(lastY - startY)) < filterWidth*filterWidth){
            clear();

        }

    }

    private void drawSegment(MotionEvent event, int x, int y){
        final int historySize;
        int                      h, x0, x1, y0, y1;
        // The dirty rectangle starts as the single anchor point and grows to cover each new
        // vertex.
        x0 = (int) (downX);
        y0 = (int) (downY);
        dirtyRect.left = x0;
        dirtyRect.right = x0;
        dirtyRect.top = y0;
        dirtyRect.bottom = y0;
        historySize = event.getHistorySize();
        for (h = 0; h < historySize; h++) {
            // Addition binds tighter than the shift, so each history sample is averaged with the
            // previous vertex. For example, x0 100 and a sample at 120 give 110, which smooths the
            // line.
            x1 = (int) event.getHistoricalX(h) + x0 >> 1;
            y1 = (int) event.getHistoricalY(h) + y0 >> 1;
            // A midpoint equal to the previous vertex on either axis is skipped, so that history
            // sample adds no segment.
            if (x1 == x0 || y1 == y0) {
                continue;
            }
            path.moveTo(x0, y0);
            path.lineTo(x1, y1);

            if (x1 < dirtyRect.left) {
                dirtyRect.left = x1;
            }
            if (x1 > dirtyRect.right) {
                dirtyRect.right = x1;
            }
            if (y1 < dirtyRect.top) {
                dirtyRect.top = y1;
            }
            if (y1 > dirtyRect.bottom) {
                dirtyRect.bottom = y1;
            }
            x0 = x1;
            y0 = y1;
        }
        // The last segment always reaches the current event position, even if every history sample
        // was skipped.
        path.moveTo(x0, y0);
        path.lineTo(x, y);

        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        }
        if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }
        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        }
        if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }
        // Until the first draw creates a canvas, the path is not reset. Segments therefore
        // accumulate and are all drawn by the first call that has a canvas.
        if (canvas != null) {
            canvas.drawPath(path, paint);
            path.reset();

            dirtyRect.left -= 5;
            dirtyRect.top -= 5;
            dirtyRect.right += 5;
            dirtyRect.bottom += 5;

            invalidate();
        }
    }

    /**
     * 触摸响应
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touched = true;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recognizing = false;
                downX = event.getX();
                // Anchoring one pixel above the touch makes the first segment non-empty, so a
                // plain tap leaves a dot.
                downY = event.getY() - 1;
                startX = x;
                startY = y;
                lastX = x;
                lastY = y;
                addPoint(x, y);
                drawSegment(event, x, y);

                // This cancels a pending recognition, so a stroke begun within the 335 ms delay
                // joins the same input.
                handler.removeCallbacks(this);
                break;
            case MotionEvent.ACTION_UP:// 笔划结束
                addPoint(x, y);
                // (-1,0) is written into the buffer after every stroke.
                addPoint(-1, 0);
                drawSegment(event, x, y);
                // The flag lets run proceed when the delayed post fires, and ACTION_DOWN clears it
                // again.
                recognizing = true;

                lastX = x;
                lastY = y;

                handler.postDelayed(this, 335);

                break;
            // Moves, and any other action, extend the stroke and advance the anchor to the current
            // position.
            default:
                addPoint(x, y);
                drawSegment(event, x, y);

                downX = x;
                downY = y;
                lastX = x;
                lastY = y;

                break;
        }
        return true;
    }

    /**
     * 识别当前笔迹
     */
    @Override
    public void run() {
        if (recognizing) {
            // (-1,-1) closes the whole input. The length passed on counts shorts, two per point.
            addPoint(-1, -1);

            char[] resultBuffer    = new char[64];
            char[] alterBuffer    = new char[64];

            int resultSize    =
                    penEngine.KpenRecognize(
                            points,
                            pointCount*2,
                            resultBuffer,
                            alterBuffer,
                            15,
                            recognizeFlags);

            // Only the first resultSize chars become candidates, so a result of 3 gives three
            // one-character strings. recognizedText is built from the whole 64-char buffer.
            resultBuffer[resultSize]=0;
            candidates = new String[resultSize];
            recognizedText=new String(resultBuffer);
            for(int i=0;i<resultSize;i++){
                candidates[i]=recognizedText.substring(i, i+1);
            }


            // 手写识别数据后回调到主线程更新键盘区
            pointCount = 0;
            recognizing = false;
            publishCandidates();
        }
    }

    /**
     * 发布消息，更新身边UI区（重置画布、消息携带当前识别结果到主界面）
     */
    public final void publishCandidates() {
        if(canvas!=null){//canvas尚未创建时跳过
            canvas.drawColor(canvasColor, PorterDuff.Mode.CLEAR);
        }

        // Message 1232 carries candidates only when there is a result, a handler is set and the
        // view has been touched. Otherwise message 1001 is sent with no payload.
        if (recognizedText != null && candidateHandler != null && touched) {
            // UI处理
            Message msg = new Message();
            msg.what = 1232;
            msg.obj = candidates;
            candidateHandler.sendMessage(msg);
            bitmapPaint.setColor(0xFF333333);

        } else{
            Message msg = new Message();
            msg.what = 1001;
            candidateHandler.sendMessage(msg);
            bitmapPaint.setColor(0xFF333333);
        }
        // Invalidating the full view shows the erased bitmap.
        invalidate(0,0,getWidth(),getHeight());
    }

    public  boolean isTouched(){
        return touched;
    }

}
