package app.support;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
* 
* @param millisInFuture       The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
* @param countDownInterval    The interval along the way to receive onTick(long) callbacks.
*/
public abstract class CountDownTimer {

   /**
    * Elapsed realtime in millis when the timer will stop
    */
   private  long mStopTimeInFuture;

   /**
    * boolean representing if the timer was cancelled
    */
   private boolean mCancelled = false;

   /**
    * The interval in millis that the user receives callbacks
    */
   private final long mCountdownInterval;
   private final long mMillisInFuture;

   /**
    * Both values are in milliseconds; a millisInFuture of zero or less makes start() call
    * onFinish() at once.
    */
   public CountDownTimer(long millisInFuture, long countDownInterval) {
       mMillisInFuture    = millisInFuture;
       mCountdownInterval = countDownInterval;
   }

   public final void cancel(){
	        // Removing messages drops queued ticks; the flag stops a tick that is already running
	        // from scheduling another.
	        mHandler.removeMessages(MSG);
	        this.mCancelled = true;
    }
   /**
    * Start the countdown.
    */
   public synchronized final CountDownTimer start() {
       // A zero or negative duration finishes immediately without posting any message.
       if (mMillisInFuture <= 0) {
           onFinish();
           return this;
       }
       // elapsedRealtime is used, so changing the wall clock does not move the end time.
       mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
       mHandler.sendMessage(mHandler.obtainMessage(MSG));
       // Resetting the flag after posting is fine: handleMessage waits for this lock until start()
       // returns.
       this.mCancelled = false;
       return this;
   }


   /**
    * Callback fired on regular interval.
    * @param millisUntilFinished The amount of time until finished.
    */
   public abstract void onTick(long millisUntilFinished);

   /**
    * Callback fired when the time is up.
    */
   public abstract void onFinish();


    private static final int MSG = 1;


   // handles counting down
   private Handler mHandler = new Handler() {

       @Override
       public void handleMessage(Message msg) {

           synchronized (CountDownTimer.this) {
               final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

               // Example with interval 1000 and 2500 ms left: tick at 2500, tick at 1500, then a
               // 500 ms wait without a tick, then onFinish.
               if (millisLeft <= 0) {
                   onFinish();
               } else if (millisLeft < mCountdownInterval) {
                   // no tick, just delay until done
                   sendMessageDelayed(obtainMessage(MSG), millisLeft);
               } else {
                   // Example with interval 1000 and an onTick that took 2300 ms: the delay is
                   // -1300, and it is raised by 1000 steps to 700.
                   long lastTickStart = SystemClock.elapsedRealtime();
                   onTick(millisLeft);

                   // take into account user's onTick taking time to execute
                   long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                   // special case: user's onTick took more than interval to
                   // complete, skip to next interval
                   while (delay < 0) delay += mCountdownInterval;

                   // A cancel() made during onTick is honoured here, because removeMessages found
                   // nothing queued then.
                   if (!mCancelled) {
                       sendMessageDelayed(obtainMessage(MSG), delay);
                   }
               }
           }
       }
   };
}
