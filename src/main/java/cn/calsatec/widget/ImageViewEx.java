/*
 * Draws a row of volume cells and fills them from the left with a second bitmap in proportion to
 * the last amplitude set, and redraws itself about every 70 ms. Each constructor decodes both
 * bitmaps and takes the cell size from the first one. setVoiceAmplitude only stores the value.
 * onDraw lays out 13 background cells and records the right edge of the ninth as the full-scale
 * width. It then turns the amplitude into a pixel width and draws whole filled cells plus one
 * clipped partial cell.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.calsatec.R;

public class ImageViewEx extends View {

	private Bitmap mVolume;
	private Bitmap mVolumeWhite;
	private int mVoiceAmplitude;
	private int mMaxWidth;
	private int mWidth;
	private int mHeight;
	/**
	 * Amplitude divisor: an amplitude equal to MAX maps to exactly mMaxWidth, and larger values
	 * draw past it.
	 */
	private static final int MAX = 32768;
	
    public ImageViewEx(Context context) {
        super(context);
        
        mVolume = BitmapFactory.decodeResource(context.getResources(), R.drawable.volume);
        mVolumeWhite = BitmapFactory.decodeResource(context.getResources(), R.drawable.volume2);
        // Cell width and height come from volume alone, so the filled drawing relies on volume2
        // having the same size.
        mWidth = mVolume.getWidth();
        mHeight = mVolume.getHeight();
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mVolume = BitmapFactory.decodeResource(context.getResources(), R.drawable.volume);
        mVolumeWhite = BitmapFactory.decodeResource(context.getResources(), R.drawable.volume2);
        mWidth = mVolume.getWidth();
        mHeight = mVolume.getHeight();
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mVolume = BitmapFactory.decodeResource(context.getResources(), R.drawable.volume);
        mVolumeWhite = BitmapFactory.decodeResource(context.getResources(), R.drawable.volume2);
        mWidth = mVolume.getWidth();
        mHeight = mVolume.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); 
        //创建画笔  
        Paint p=new Paint();  
        //目标图片矩形对象
        //源图片矩形对象
        int right = 0;
        // Cells are spaced with a 5 px gap. With mWidth 10 the left edges fall at 5, 20, 35 and so
        // on, each step being mWidth + 5.
        for(int i = 0; i < 13; ++i) {
        	Rect dstRect = new Rect();  
	        dstRect.top = 0;//指定绘图位置的上坐标  
	        dstRect.bottom =  dstRect.top + mHeight;//指定绘图位置的下坐标  
	        dstRect.left = right + 5; //指定绘图位置的左坐标 
	        dstRect.right = dstRect.left + mWidth; //指定绘图位置的右坐标  
	        right = dstRect.right;
	        
	        Rect srcRect = new Rect();  
	        srcRect.top = 0;//指定绘图位置的上坐标  
	        srcRect.bottom =  dstRect.top + mHeight;//指定绘图位置的下坐标  
	        srcRect.left = 5; //指定绘图位置的左坐标 
	        srcRect.right = srcRect.left + mWidth; //指定绘图位置的右坐标  
	        // mMaxWidth is written here on every draw, before the amplitude branch reads it. With
	        // mWidth 10 it becomes 9 × 15 = 135.
	        if (8 == i) {
	        	// 第9格的右边界作为最大音量宽度
	        	mMaxWidth = dstRect.right;
	        }
	        
	        canvas.drawBitmap(mVolume, dstRect.left, dstRect.top, p);//执行绘制操作 
        }
        
        // 绘制音量
        if (mVoiceAmplitude != 0) {
            double dVoiceAmplitude = mVoiceAmplitude;
            // The square root compresses the scale. Amplitude 8192 gives sqrt(0.25) = 0.5, so with
            // mMaxWidth 135 the width is 67.
            int width = (int)(mMaxWidth * Math.sqrt(dVoiceAmplitude / MAX));
            // Width 67 with mWidth 10 gives 4 whole white cells plus a 2 px partial cell.
            int count = width / (mWidth + 5);
            // The 5 px gap before each cell is subtracted. A remainder that falls inside the gap
            // clamps to 0, so the partial cell has zero width.
            int remainer = Math.max(0, width % (mWidth + 5) - 5); 
            
            right = 0;
            // This stays 0 when count is 0, so the partial cell then starts at x = 5, like the
            // first cell.
            int realRight = 0;
	        for(int i = 0; i < count; ++i) {
	        	Rect dstRect = new Rect();  
		        dstRect.top = 0;//指定绘图位置的上坐标  
		        dstRect.left = right + 5;
		        dstRect.bottom =  dstRect.top + mHeight;//指定绘图位置的下坐标  
		        dstRect.right = dstRect.left + mWidth; //指定绘图位置的右坐标  
		        right = dstRect.right;
		        if (i == count - 1) {
		        	realRight = dstRect.right;
		        }
		        
		        canvas.drawBitmap(mVolumeWhite, dstRect.left, dstRect.top, p);//执行绘制操作
	        }
	        
	        
        	Rect dstRect = new Rect();  
	        dstRect.top = 0;//指定绘图位置的上坐标  
	        dstRect.left = realRight + 5;
	        dstRect.bottom =  dstRect.top + mHeight;//指定绘图位置的下坐标  
	        dstRect.right = dstRect.left + remainer; //指定绘图位置的右坐标  
	        
            Rect srcRect = new Rect();  
	        srcRect.top = 0;//指定绘图位置的上坐标  
	        srcRect.left = 0;
	        srcRect.bottom =  srcRect.top + mHeight;//指定绘图位置的下坐标  
	        srcRect.right = srcRect.left + remainer; //指定绘图位置的右坐标 
	        // Draws only the first `remainer` pixels of the white bitmap, starting at source x =
	        // 0.
	        canvas.drawBitmap(mVolumeWhite, srcRect, dstRect, p);//执行绘制操作
            
        }
        // Scheduling the next redraw from onDraw keeps the view repainting, so new amplitudes
        // appear without setVoiceAmplitude calling invalidate.
        postInvalidateDelayed(70);
    }
    
    public void setVoiceAmplitude(int voiceAmplitude) {
    	mVoiceAmplitude = voiceAmplitude;
    }
}
