/*
 * A vertical letter index drawn as rows of equal height. A touch maps its y to a row, reports that
 * letter to the listener and shows it in an optional overlay TextView. Lifting or cancelling the
 * touch clears the tint and the highlight and hides the overlay. setIndexText replaces the letters
 * and resets the selection. The field choose holds the highlighted row and is shared by drawing
 * and touch handling.
 */
package com.briverex.hljzwt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的字母索引条。按住或滑过一个字母时回调该字母，并在浮层TextView里显示它。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"));
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted letter, or -1 for none; a touch reports only when its row differs
     * from this, so sliding within one letter reports it once.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 浮层里显示当前按住的字母
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * 只显示列表里实际出现的字母
     */
    public void setIndexText(ArrayList<String> indexText) {
        letters = new ArrayList<>(indexText);
        // The old index could point past the new list or at a different letter, so the highlight
        // is cleared.
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division gives each letter an equal slice; 27 letters in 540 px make rows of 20
        // px, and the text size is capped at that height so letters don't overlap.
        int singleHeight = height / letters.size();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < letters.size(); i++) {
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(Math.min(textSize, singleHeight));
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            // Text is drawn from its baseline, so each letter sits at the bottom of its row: row 0
            // of a 20 px slice has baseline 20, row 1 has 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            // Touches are consumed even with no letters, so they don't reach views underneath.
            return true;
        }
        final int action = event.getAction();
        // 点击的y坐标所占高度的比例乘以字母个数就是点中的字母
        final int index = (int) (event.getY() / getHeight() * letters.size());
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (choose != index && index >= 0 && index < letters.size()) {
            setBackgroundColor(Color.parseColor("#22000000"));
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters.get(index));
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        return true;
    }
}
