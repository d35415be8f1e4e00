/*
 * Parses LRC text into time-stamped lines that are held in one static list shared by every
 * instance, then draws that list as a column with the current line highlighted. readLyric replaces
 * the list under its lock, and updateIndex picks the current line from a playback time. Each tick
 * the caller moves offsetY by getScrollStep through getOffsetY and setOffsetY. Neither updateIndex
 * nor setOffsetY redraws, so the caller must invalidate before onDraw paints the new state.
 */
package com.welravia.common.view.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC 歌词控件. Lines are drawn one under another from offsetY down, and the line being sung is
 * highlighted. The lyric is static, so every LyricView shows the one last read.
 */
public class LyricView extends View {

    /** 时间标签, for example [01:02.50] */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    /**
     * readLyric swaps the contents under this object's lock, so onDraw and updateIndex, which lock
     * it too, never see a half-filled list. The list is kept sorted by time, which lets
     * updateIndex scan forward.
     */
    private static final ArrayList<LyricLine> lines = new ArrayList<LyricLine>();

    private Paint textPaint;
    private Paint currentPaint;
    /**
     * Line i's baseline sits at offsetY + (i + 1) * lineHeight, so each row is twice the text size
     * tall.
     */
    private float lineHeight;
    private int offsetY;
    /**
     * Stays 0 before the second line's time is reached, and also when the list is empty.
     */
    private int index;

    private static class LyricLine {
        int time;
        String text;
    }

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 14sp converted to pixels for this display, so the text follows the user's font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0x66FFFFFF);
        // The highlight paint copies size and alignment from the dim paint (white at alpha 0x66)
        // and only changes the colour to opaque white.
        currentPaint = new Paint(textPaint);
        currentPaint.setColor(Color.WHITE);
        lineHeight = textSize * 2;
    }

    /**
     * 读取LRC歌词. A line may carry several time tags; lines without one are skipped. The result
     * is sorted by time.
     */
    public static void readLyric(InputStream in) throws IOException {
        // Lines are collected locally and the shared list is touched once, after the whole stream
        // is parsed, so if reading throws, the previous lyric stays.
        ArrayList<LyricLine> read = new ArrayList<LyricLine>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String row;
            while ((row = reader.readLine()) != null) {
                Matcher m = TIME_TAG.matcher(row);
                ArrayList<Integer> times = new ArrayList<Integer>();
                int end = 0;
                // Only tags that follow each other from the start of the row count.
                // "[00:01.00][00:05.00]Hi" gives two times, while a row with any prefix before its
                // first tag gets none and is dropped.
                while (m.find() && m.start() == end) {
                    // Worked example: [01:02.50] gives (1*60 + 2)*1000 = 62000, and the fraction
                    // "50" padded to "500" adds 500, for 62500 ms.
                    int time = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000;
                    if (m.group(3) != null) {
                        // ".5" is 500 ms, ".50" 500 ms and ".500" 500 ms.
                        String frac = (m.group(3) + "00").substring(0, 3);
                        // Digits after the third are cut off, so .5678 adds 567 ms.
                        time += Integer.parseInt(frac);
                    }
                    times.add(time);
                    end = m.end();
                }
                // The text after the last leading tag, trimmed. It may be empty, and such an entry
                // is still kept as a blank row.
                String text = row.substring(end).trim();
                // A row with n tags yields n entries that share the text, and the sort below puts
                // each one at its own time.
                for (int time : times) {
                    LyricLine line = new LyricLine();
                    line.time = time;
                    line.text = text;
                    read.add(line);
                }
            }
        } finally {
            // Closing the reader also closes the given stream.
            reader.close();
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(read, new Comparator<LyricLine>() {
            @Override
            public int compare(LyricLine a, LyricLine b) {
                return a.time - b.time;
            }
        });
        synchronized (lines) {
            lines.clear();
            lines.addAll(read);
        }
    }

    /**
     * 回到第一行
     */
    public void resetLyric() {
        index = 0;
        offsetY = 0;
        invalidate();
    }

    /**
     * Makes the last line whose time has come the current one.
     *
     * @param time 播放位置, ms
     */
    public void updateIndex(int time) {
        // Scans from 0 on every call and advances while the next line has already started. With
        // times 0, 5000 and 9000, a time of 6000 gives 1. With several lines at the same time, the
        // last of them wins.
        int i = 0;
        synchronized (lines) {
            while (i + 1 < lines.size() && lines.get(i + 1).time <= time) {
                i++;
            }
        }
        index = i;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Distance to move up on the next tick: a quarter of the way still left until the current
     * line sits in the middle of the view, at least 1 px while any is left, and 0 once there.
     */
    public int getScrollStep() {
        // With height 400, lineHeight 40 and index 3, target is 200 - 120 = 80.
        int target = (int) (getHeight() / 2 - index * lineHeight);
        // With offsetY 200 and target 80, left is 120 and the step is 30. When left is 3, 3/4 is
        // 0, so max lifts it to 1. A non-positive left returns 0, so this method only ever moves
        // the column up, and resetLyric is the way back.
        int left = offsetY - target;
        if (left <= 0) {
            return 0;
        }
        return Math.max(1, left / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both paints are centre-aligned, so x is the horizontal middle of every line.
        float x = getWidth() / 2f;
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                float y = offsetY + (i + 1) * lineHeight;
                // Skips rows whose baseline is above the top or whose top edge (y - lineHeight) is
                // below the bottom, but the loop still walks the whole list.
                if (y < 0 || y - lineHeight > getHeight()) {
                    continue;
                }
                canvas.drawText(lines.get(i).text, x, y, i == index ? currentPaint : textPaint);
            }
        }
    }
}
