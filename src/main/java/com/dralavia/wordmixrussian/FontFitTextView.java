/*
 * Resizes this text view's font so that a fixed six-character sample, not the actual text, lands
 * near 70% of the usable width. Each of onMeasure, onTextChanged and onSizeChanged passes the
 * current text and a width to refitText. refitText measures on a private Paint copy, starting each
 * time from a size of 15. It then grows or shrinks that size in 10% steps and applies the result
 * in pixels. The sample is a row of the block character when the text contains one, and Cyrillic
 * letters otherwise, so texts of different lengths get the same size.
 */
package com.dralavia.wordmixrussian;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

public class FontFitTextView extends AppCompatTextView {

  private float defaultTextSize;
  private Context mContext;

  private Paint mTestPaint;

  public FontFitTextView( Context context) {
    super(context);
    this.mContext = context;
    initialize();
  }

  public FontFitTextView(Context context,  AttributeSet attrs) {
    super( context, attrs);
    this.mContext = context;
    initialize();
  }

  private void initialize() {
    mTestPaint = new Paint();
    mTestPaint.set(this.getPaint());
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    defaultTextSize = 15 ;
    Log.i("wmxrusDef",""+ defaultTextSize);
  }


  private void refitText(String text,  int textWidth) {
    // A width of zero is common here, for example when onTextChanged runs before layout and
    // getWidth() returns 0; the fit is then left to onMeasure or onSizeChanged.
    if (textWidth <= 0 || text.isEmpty())
      return;
    int targetWidth = textWidth - this.getPaddingLeft() - this
        .getPaddingRight();
    Log.i("wmxrustaaret",""+ targetWidth);
    if(targetWidth <= 2){
      return;
    }


    // Copy the view's current paint, then reset the size to the fixed baseline, so each fit starts
    // from 15 rather than compounding on the size chosen last time.
    mTestPaint.set(this.getPaint());
    mTestPaint.setTextSize(defaultTextSize);
    float mNewTextSize = defaultTextSize;

    String textToUse="";

    if(text.contains("■")){
      textToUse = "■■■■■■";
    }else{
      textToUse = "АБВГДЕ";
    }


    // If the sample fits, grow by 1.1 per step until it measures more than 70% of the target;
    // otherwise shrink by 0.9 per step until it measures less. For example, a 200 px target gives
    // a 140 px threshold.
    if (mTestPaint.measureText(textToUse) <= targetWidth ){
      Log.i("wmx", mTestPaint.measureText(textToUse) +"text lenght");
      while ( mTestPaint.measureText(textToUse) <= targetWidth * 0.70f ) {
        mNewTextSize *= 1.1f;
        mTestPaint.setTextSize(mNewTextSize);
        Log.i("wmxbig", mNewTextSize + "Making Bigger");
      }
      Log.i("wmxbig", mNewTextSize + "Making Bigger");
      setTextSize( TypedValue.COMPLEX_UNIT_PX, mNewTextSize );
    }
    else {
      while (  mTestPaint.measureText(textToUse) >= targetWidth * 0.70f ) {
        mNewTextSize *= 0.9f;
        mTestPaint.setTextSize(mNewTextSize);
        Log.i("wmxbig", mNewTextSize + "Making Bigger second");
      }
      Log.i("wmxbig", mNewTextSize + "Making Smaller");
      setTextSize(TypedValue.COMPLEX_UNIT_PX, mNewTextSize);
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int headWidth = MeasureSpec.getSize( widthMeasureSpec );
    int headHeight =       getMeasuredHeight();
    refitText(this.getText().toString(), headWidth);
    // Width comes straight from the spec; height is what super.onMeasure measured before the font
    // was refitted.
    this.setMeasuredDimension(headWidth, headHeight);
  }

  @Override
  protected void onTextChanged(final CharSequence text, final int start,
                               final int before, final int after) {
    refitText(text.toString(), this.getWidth());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Refit only on a real size change, using the new width w.
    if (w != oldw || h != oldh) {
      refitText(this.getText().toString(), w);
    }
  }
}
