/*
 * Provides a slider whose thumb snaps to evenly spaced section dots, each with a text label. The
 * inflated layout supplies three containers: one for labels, one for dots and one for the thumb,
 * and every position is expressed as a FrameLayout leftMargin. Each addSection re-spaces all dots
 * using the dot container's current width, so sections should be added once that container has
 * been laid out. Touch handling drags the thumb inside its container, fires the listener whenever
 * the nearest dot changes, and snaps to that dot on release. mThumbSection is the shared state
 * that setThumbPosition, dragging and getThumbPosition all read or write.
 */
package com.telredex.app.flashlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class SectionSeekBar extends FrameLayout {
    /**
     * Pixels added on every side of the thumb's bounds, so a touch that lands near the thumb still
     * picks it up.
     */
    private static final int THUMB_TOUCH_ACCEPT_AREA_SIZE = 70;
    private ArrayList<Section> mSection = new ArrayList<>();
    private Context mContext;
    private FrameLayout mDotContainer;
    private DisplayMetrics mDisplayMetrics;
    private OnPositionChangedListener mPosChangeListener;
    private View mThumb;
    private FrameLayout mThumbContainer;
    private Section mThumbSection;
    private FrameLayout mTextContainer;
    /**
     * Set when a press starts inside the enlarged thumb area; onTouchEvent returns it, so later
     * events are consumed only while it is true.
     */
    private boolean mThumbHolding = false;
    private Rect mThumbRect = new Rect();

    public SectionSeekBar(Context context) {
        this(context, null);
    }

    public SectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.section_seekbar, this);
        this.mContext = context;
        this.mTextContainer = findViewById(R.id.text_container);
        this.mDotContainer = findViewById(R.id.dot_container);
        this.mDisplayMetrics = context.getResources().getDisplayMetrics();
        this.mThumbContainer = findViewById(R.id.thumb_container);
        this.mThumb = new View(context);
        this.mThumb.setBackgroundResource(R.drawable.slide_btn);
        // The thumb is a 13 dp square; at density 2.0 that is 26 px.
        int thumbSize = (int) (this.mDisplayMetrics.density * 13.0f);
        this.mThumbContainer.addView(this.mThumb, new FrameLayout.LayoutParams(thumbSize, thumbSize, Gravity.CENTER_VERTICAL));
    }

    public void clear() {
        this.mTextContainer.removeAllViews();
        this.mDotContainer.removeAllViews();
        this.mSection.clear();
    }

    public void addSection(String sectionText, int textColor) {
        Section s = new Section();
        s.text = new TextView(this.mContext);
        s.text.setText(sectionText);
        s.text.setTextSize(8.0f);
        s.text.setTextColor(textColor);
        s.dot = new View(this.mContext);
        s.dot.setBackgroundResource(R.drawable.slide_dot);
        // This index is provisional, -1 for the first section; addSectionInner assigns the final
        // one after the list grows.
        s.position = this.mSection.size() - 1;
        this.mSection.add(s);
        addSectionInner(s);
    }

    public void addSection(String sectionText) {
        addSection(sectionText, Color.WHITE);
    }

    public void setSectionText(int position, String text) {
        this.mSection.get(position).text.setText(text);
    }

    public Section getSection(int position) {
        Section section = null;
        // An index that is out of range yields null because the exception is swallowed.
        try {
            section = this.mSection.get(position);
        } catch (Exception e) {
        }
        return section;
    }

    // Lays out the dots evenly across the container and places the new section's dot and label.
    private void addSectionInner(final Section s) {
        // The count already includes the new section.
        int currentCount = this.mSection.size();
        int textStartsAt = this.mDotContainer.getLeft();
        // Labels live in a separate container, so they get the dot margin plus this offset to line
        // up under their dots.
        int dotLeftMargin = ((View) this.mDotContainer.getParent()).getLeft() + textStartsAt;
        if (currentCount == 1) {
            this.mDotContainer.addView(s.dot, getDotLayoutParam(0));
            this.mTextContainer.addView(s.text, getTextLayoutParam(dotLeftMargin));
            s.position = 0;
        } else if (currentCount == 2) {
            this.mDotContainer.addView(s.dot, getDotLayoutParam(this.mDotContainer.getWidth()));
            this.mTextContainer.addView(s.text, getTextLayoutParam(this.mDotContainer.getWidth() + dotLeftMargin));
            s.position = 1;
        } else {
            // With a width of 300 and four sections the gap is 100, so sections 1 and 2 move to
            // 100 and 200; the section that used to be last is one of those moved.
            int gap = this.mDotContainer.getWidth() / (currentCount - 1);
            for (int i = 1; i < currentCount - 1; i++) {
                Section sec = this.mSection.get(i);
                ((FrameLayout.LayoutParams) sec.dot.getLayoutParams()).leftMargin = gap * i;
                ((FrameLayout.LayoutParams) sec.text.getLayoutParams()).leftMargin = dotLeftMargin + (gap * i);
                sec.position = i;
            }
            int leftSpace = ((FrameLayout.LayoutParams) this.mDotContainer.getLayoutParams()).leftMargin;
            // The new last dot sits at the full width minus the dot container's own left margin.
            this.mDotContainer.addView(s.dot, getDotLayoutParam(this.mDotContainer.getWidth() - leftSpace));
            this.mTextContainer.addView(s.text, getTextLayoutParam((this.mDotContainer.getWidth() + dotLeftMargin) - leftSpace));
            if (s.text.getText().length() > 1) {
                // Labels longer than one character are shifted left by a quarter of their width;
                // the shift runs later through post, after the label has been added.
                s.text.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) s.text.getLayoutParams();
                        lp.leftMargin -= s.text.getWidth() / 4;
                        s.text.setLayoutParams(lp);
                    }
                });
            }
            s.position = currentCount - 1;
        }
        // Keeps the new dot drawn above its siblings in the dot container.
        s.dot.bringToFront();
    }

    private FrameLayout.LayoutParams getDotLayoutParam(int marginLeft) {
        // Dots are 6 dp squares, centred vertically.
        int size = (int) (this.mDisplayMetrics.density * 6.0f);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(size, size);
        ret.gravity = Gravity.CENTER_VERTICAL;
        ret.leftMargin = marginLeft;
        return ret;
    }

    private FrameLayout.LayoutParams getTextLayoutParam(int marginLeft) {
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ret.gravity = Gravity.CENTER_VERTICAL;
        ret.leftMargin = marginLeft;
        return ret;
    }

    public void setThumbPosition(int position) {
        Iterator<Section> it = this.mSection.iterator();
        while (it.hasNext()) {
            Section s = it.next();
            // If no section has this position, the previous thumb section stays; the thumb then
            // takes that section's dot margin.
            if (s.position == position) {
                this.mThumbSection = s;
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.mThumb.getLayoutParams();
        lp.leftMargin = ((FrameLayout.LayoutParams) this.mThumbSection.dot.getLayoutParams()).leftMargin;
        this.mThumb.setLayoutParams(lp);
    }

    public int getThumbPosition() {
        return this.mThumbSection.position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FrameLayout.LayoutParams lp;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A 26 px thumb gives a hit rectangle that is 166 px wide.
                this.mThumbRect.set(this.mThumb.getLeft() - THUMB_TOUCH_ACCEPT_AREA_SIZE, this.mThumb.getTop() - THUMB_TOUCH_ACCEPT_AREA_SIZE,
                        this.mThumb.getRight() + THUMB_TOUCH_ACCEPT_AREA_SIZE, this.mThumb.getBottom() + THUMB_TOUCH_ACCEPT_AREA_SIZE);
                if (this.mThumbRect.contains((int) x, (int) y)) {
                    this.mThumbHolding = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap the thumb to the nearest section dot on release
                this.mThumbSection = getThumbNearestSection();
                lp = (FrameLayout.LayoutParams) this.mThumb.getLayoutParams();
                lp.leftMargin = ((FrameLayout.LayoutParams) this.mThumbSection.dot.getLayoutParams()).leftMargin;
                this.mThumb.setLayoutParams(lp);
                this.mThumbHolding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mThumbHolding) {
                    int[] pos = new int[2];
                    int[] own = new int[2];
                    this.mThumbContainer.getLocationInWindow(pos);
                    getLocationInWindow(own);
                    lp = (FrameLayout.LayoutParams) this.mThumb.getLayoutParams();
                    // Touch x is relative to this view while the margin is relative to the thumb
                    // container, so the container's offset within this view is subtracted.
                    lp.leftMargin = ((int) x) - (pos[0] - own[0]);
                    // Centres the thumb under the finger: with x = 150, a container offset of 20
                    // and a 26 px thumb, the margin is 117.
                    lp.leftMargin -= this.mThumb.getWidth() / 2;
                    // The thumb is clamped to the range from 0 to the container width minus the
                    // thumb width.
                    if (this.mThumbContainer.getWidth() - this.mThumb.getWidth() < lp.leftMargin) {
                        lp.leftMargin = this.mThumbContainer.getWidth() - this.mThumb.getWidth();
                    }
                    if (lp.leftMargin < 0) {
                        lp.leftMargin = 0;
                    }
                    this.mThumb.setLayoutParams(lp);
                    this.mThumbContainer.invalidateChild(this.mThumb, this.mThumbRect);
                    if (this.mPosChangeListener != null) {
                        // The nearest section is tracked during the drag only when a listener is
                        // set; otherwise it is updated on release.
                        Section prevSec = this.mThumbSection;
                        this.mThumbSection = getThumbNearestSection();
                        // Section does not override equals, so this compares identity, and the
                        // listener fires only when a different dot becomes nearest.
                        if (!this.mThumbSection.equals(prevSec)) {
                            this.mPosChangeListener.onPositionChanged(this.mThumbSection.position);
                            break;
                        }
                    }
                }
                break;
        }
        return this.mThumbHolding;
    }

    private Section getThumbNearestSection() {
        // The current section is the fallback returned when there are no sections.
        Section ret = this.mThumbSection;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.mThumb.getLayoutParams();
        int nearestDiff = 1000000;
        Iterator<Section> it = this.mSection.iterator();
        while (it.hasNext()) {
            Section s = it.next();
            int diff = Math.abs(lp.leftMargin - ((FrameLayout.LayoutParams) s.dot.getLayoutParams()).leftMargin);
            // The strict comparison means the earlier section wins a tie: with dots at 0, 100 and
            // 200 and the thumb at 150, index 1 is chosen.
            if (diff < nearestDiff) {
                ret = s;
                nearestDiff = diff;
            }
        }
        return ret;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.mPosChangeListener = listener;
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    /**
     * position is the section's index from left to right, which matches its order in mSection.
     */
    public static class Section {
        public View dot;
        public int position;
        public TextView text;
    }
}
