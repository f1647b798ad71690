/*
 * Scroll view that reports its vertical scroll offset to a listener during touches and keeps
 * reporting after the finger lifts, until scrolling settles. onTouchEvent records and reports the
 * offset on each event. On ACTION_UP it starts a handler loop that polls getScrollY every 5 ms,
 * and lastScrollY is the state the two share.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
      private OnScrollListener onScrollListener;
      private int lastScrollY;
      public MyScrollView(Context context) {
            this(context,null);
      }
      public MyScrollView(Context context, AttributeSet attrs) {
            this(context, attrs,0);
      }
      public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
      }
      /**
       * Each message compares the current offset with the last one and reschedules itself while
       * they differ. The listener is called on every poll, including the final one where the
       * offset has stopped changing.
       */
      private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {        
                  int scrollY = MyScrollView.this.getScrollY();
                  //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息  
                  if(lastScrollY != scrollY){  
                        lastScrollY = scrollY;  
                        handler.sendMessageDelayed(handler.obtainMessage(), 5);
                  }
                   if(onScrollListener != null){  
                         onScrollListener.onScroll(scrollY);  
                   } 
            }      
      };
      public void setOnScrollListener(OnScrollListener onScrollListener) {
            this.onScrollListener = onScrollListener;
      }
      @Override
      public boolean onTouchEvent(MotionEvent ev) {      
           //判断是否设置了滚动监听
            if(onScrollListener != null){
                  // The assignment also resets lastScrollY, so the later polling loop compares
                  // against the position at this event.
                  onScrollListener.onScroll(lastScrollY = this.getScrollY());
            }
            switch(ev.getAction() ){
                  case MotionEvent.ACTION_UP:  
                         //手指抬起后，5毫秒后开始检查滚动是否停止
                         handler.sendMessageDelayed(handler.obtainMessage(), 5);  
            } 
            return super.onTouchEvent(ev);
      }
     public interface OnScrollListener{
         public void onScroll(int scrollY);
     }
}
