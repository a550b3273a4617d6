// Stand-in for the dsw calendar (com.dsw.calendar.views.CirclePointCalendarView): a month view that marks the days the
// app hands it with a filled circle (a gift day also with a point under the number). Tapping the arrows of the title
// turns the month and sends the app's "changeMonth" broadcast with "dateStr" = yyyyMM, so the screen loads that month.
package com.dsw.calendar.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dsw.calendar.model.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CirclePointCalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MARK_COLOR = 0xFFFF6A3C;
    private static final int GIFT_COLOR = 0xFFFFB400;

    private int year;
    /** 1 to 12 */
    private int month;
    private final List<CalendarDay> days = new ArrayList<CalendarDay>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CirclePointCalendarView(Context context) {
        this(context, null);
    }

    public CirclePointCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePointCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
    }

    /**
     * Shows the month (1 to 12) whose data has arrived. On the first load the view goes to it; later a month the user
     * has already turned away from is ignored.
     */
    public void showMonth(int year, int month, boolean firstLoad) {
        if (firstLoad || (this.year == year && this.month == month)) {
            this.year = year;
            this.month = month;
            invalidate();
        }
    }

    /**
     * The days to mark; days of other months are kept and shown when their month is.
     */
    public void setCalendarDays(List<CalendarDay> calendarDays) {
        days.clear();
        if (calendarDays != null) {
            days.addAll(calendarDays);
        }
        invalidate();
    }

    private float headerHeight() {
        return 48 * density;
    }

    private float weekHeight() {
        return 32 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + weekHeight() + 6 * (width / 7f) * 0.8f);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float cellW = w / 7f;
        float cellH = (getHeight() - headerHeight() - weekHeight()) / 6f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.DKGRAY);
        paint.setTextSize(17 * density);
        float titleY = headerHeight() / 2 + 6 * density;
        canvas.drawText(String.format(Locale.CHINA, "%d年%d月", year, month), w / 2, titleY, paint);
        canvas.drawText("‹", cellW / 2, titleY, paint);
        canvas.drawText("›", w - cellW / 2, titleY, paint);

        paint.setTextSize(13 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, headerHeight() + weekHeight() / 2 + 5 * density, paint);
        }

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        float radius = Math.min(cellW, cellH) * 0.38f;
        paint.setTextSize(15 * density);
        for (int day = 1; day <= count; day++) {
            int index = offset + day - 1;
            float cx = cellW * (index % 7) + cellW / 2;
            float cy = headerHeight() + weekHeight() + cellH * (index / 7) + cellH / 2;
            CalendarDay mark = find(day);
            if (mark != null) {
                paint.setColor(MARK_COLOR);
                canvas.drawCircle(cx, cy, radius, paint);
                if (mark.isGift()) {
                    paint.setColor(GIFT_COLOR);
                    canvas.drawCircle(cx, cy + radius * 0.62f, 2.5f * density, paint);
                }
                paint.setColor(Color.WHITE);
            } else if (thisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
                paint.setColor(MARK_COLOR);
            } else {
                paint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy + 5 * density, paint);
        }
    }

    private CalendarDay find(int day) {
        for (CalendarDay d : days) {
            if (d.getYear() == year && d.getMonth() == month && d.getDay() == day) {
                return d;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getY() > headerHeight()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellW = getWidth() / 7f;
            if (event.getX() < cellW * 1.5f) {
                turnMonth(-1);
            } else if (event.getX() > getWidth() - cellW * 1.5f) {
                turnMonth(1);
            }
            performClick();
        }
        return true;
    }

    /**
     * Turns to the previous (-1) or next (1) month and asks the screen for its data.
     */
    private void turnMonth(int step) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1 + step, 1);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        invalidate();
        getContext().sendBroadcast(new Intent("changeMonth")
                .putExtra("dateStr", String.format(Locale.US, "%04d%02d", year, month))
                .setPackage(getContext().getPackageName()));
    }
}
