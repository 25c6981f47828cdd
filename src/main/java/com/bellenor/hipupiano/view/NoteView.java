/*
 * Highlights the notes being played on a tall scrolling score. Each draw merges the left-hand
 * notes and the right-hand notes of the list from setNoteList into one colored rectangle per hand,
 * then scrolls the given ScrollView so the system of the last note stays in view. Every position
 * is built the same way: bounding box plus note position, with page id times Constants.PAGE_HEIGHT
 * added vertically, all multiplied by the app's picture scale. setScrollView and setRelativeLayout
 * must be called before the view is drawn or measured.
 */
package com.bellenor.hipupiano.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.BboxInfo;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.bean.PosInfo;
import com.bellenor.hipupiano.bean.TopAndBottomInfo;
import com.bellenor.hipupiano.util.Constants;

import java.util.List;
import java.util.Map;

public class NoteView extends View {
	private NoteInfo noteInfo;
	private PosInfo posInfo;
	private BboxInfo bboxInfo;
	private List<NoteInfo> notelist;
	private RelativeLayout relativeLayout;
	private Paint paint;
	private Paint paintLeft;
	private Paint paintRight;
	private RectF mLeftRect;
	private float mLeftLeft;
	private float mLeftTop;
	private float mLeftRight;
	private float mLeftBottom;
	private RectF mRightRect;
	private float mRightLeft;
	private float mRightTop;
	private float mRightRight;
	private float mRightBottom;
	private int heightPixels;
	private int widthPixels;
	private int top;
	private int bottom;
	private ScrollView scrollView;
	MmApplication myApp ;
	private float mLeftTopMin;
	private float mRightTopMin;
	private float mLeftBottomMax;
	private float mRightBottomMax;
	/**
	 * Start value for the running minimum tops, so that the first note of a hand whose top is
	 * below it replaces it.
	 */
	private final float BIGNUM = 99999;
	/**
	 * Set true by onDraw when the list holds at least one note of that hand; only then is that
	 * hand's rectangle rebuilt.
	 */
	private Boolean isLeftNoteNeedToUpdate;
	private Boolean isRightNoteNeedToUpdate;
	private Map<Integer ,TopAndBottomInfo> map;
	
	public NoteView(MmApplication app) {
		super(app);
		myApp = app;
		paint = new Paint();
		paint.setAntiAlias(true);
		paintLeft=new Paint();
		paintLeft.setAntiAlias(true);
		paintRight=new Paint();
		paintRight.setAntiAlias(true);
		paintLeft.setColor(getContext().getResources().getColor(R.color.left_hand1));
		paintRight.setColor(getContext().getResources().getColor(R.color.right_hand1));
		DisplayMetrics dm = new DisplayMetrics();
        heightPixels = dm.heightPixels-90;
        widthPixels = dm.widthPixels;
        
        top = 0;
        bottom = heightPixels;
	}

	/**
	 * Resets the per-hand bounds before each pass: tops start at BIGNUM so any smaller top wins,
	 * bottoms at 0 so any larger bottom wins, and both hands start with no notes.
	 */
	private void initdata(){		
		mLeftTopMin = BIGNUM;
		mRightTopMin = BIGNUM;
		mLeftBottomMax = 0;
		mRightBottomMax = 0;
		
		//if there is not notes for this hand , don't draw 
		isLeftNoteNeedToUpdate=false;
		isRightNoteNeedToUpdate=false;
        	
        // Uses the top last set by ScrollTablature; ScrollTablature later replaces both values
        // from the scroll view itself.
        bottom = top + myApp.getScreenHeight()  ;	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn and no scroll happens until setNoteList has supplied a list.
		if(notelist == null) return ;		
		initdata();
	
		// Notes whose hand type is NoteInfo.LEFTHAND feed the left bounds and every other hand
		// type feeds the right bounds. noteInfo is a field, so after the loop it holds the last
		// note.
		for(int i = 0 ; i< notelist.size() ;i++){
			noteInfo = notelist.get(i);
			bboxInfo = noteInfo.getBbox();
			posInfo = noteInfo.getPos();
			
			if(noteInfo.getHandType()==NoteInfo.LEFTHAND){
				isLeftNoteNeedToUpdate=true;
				// Horizontal edges are overwritten by each left-hand note, so the rectangle's left
				// and right come from the last left-hand note; only the vertical edges are merged
				// as min and max.
				mLeftLeft = ((float)bboxInfo.getLeft()+(float)posInfo.getX()) * myApp.getScalePic();
				mLeftRight = ((float)bboxInfo.getRight()+(float)posInfo.getX())* myApp.getScalePic();

				// Example: bbox top 10, pos y 20, page id 1 and scale 0.5 give 15 plus half of
				// PAGE_HEIGHT. Integer.parseInt throws NumberFormatException if the page id is not
				// a decimal integer.
				mLeftTop=((float)bboxInfo.getTop()+(float)posInfo.getY())*myApp.getScalePic()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT*myApp.getScalePic();
				mLeftBottom=((float)bboxInfo.getBottom()+(float)posInfo.getY())*myApp.getScalePic()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT*myApp.getScalePic();

				if(mLeftTop<mLeftTopMin)
					mLeftTopMin=mLeftTop;
				if(mLeftBottom>mLeftBottomMax)
					mLeftBottomMax=mLeftBottom;
				
			} else {
				//right hand
				isRightNoteNeedToUpdate=true;
				mRightLeft = ((float)bboxInfo.getLeft()+(float)posInfo.getX()) * myApp.getScalePic();
				mRightRight = ((float)bboxInfo.getRight()+(float)posInfo.getX()) * myApp.getScalePic();
				
				mRightTop=((float)bboxInfo.getTop()+(float)posInfo.getY())*myApp.getScalePic()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT*myApp.getScalePic();
				mRightBottom=((float)bboxInfo.getBottom()+(float)posInfo.getY())*myApp.getScalePic()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT*myApp.getScalePic();

				if(mRightTop<mRightTopMin)
					mRightTopMin=mRightTop;
				if(mRightBottom>mRightBottomMax)
					mRightBottomMax=mRightBottom;
			}
		}
		if (isLeftNoteNeedToUpdate) {
			mLeftTop=mLeftTopMin;
			mLeftBottom=mLeftBottomMax;
			mLeftRect = new RectF(mLeftLeft,mLeftTop,mLeftRight, mLeftBottom);
		}
		if(isRightNoteNeedToUpdate){
			mRightTop=mRightTopMin;
			mRightBottom=mRightBottomMax;
			mRightRect = new RectF(mRightLeft,mRightTop,mRightRight, mRightBottom);
		}
		// A hand with no notes in this list keeps the rectangle built in an earlier draw, and that
		// one is drawn here; it is null only until the first note of that hand appears.
		if(null!=mLeftRect)
			canvas.drawRect(mLeftRect, paintLeft);
		if(null!=mRightRect)
			canvas.drawRect(mRightRect, paintRight);
		
		// This runs after the loop, so noteInfo is the last note of the list and decides which
		// system to show. An empty list has no note to show.
		if(!notelist.isEmpty())
			ScrollTablature();

	}	
	/**
	 * Scrolls so the current system is visible; each page is 1754 px high.
	 */
	private void ScrollTablature(){
		int systemBottom = (int) ((noteInfo.getSystem().getMinBottom()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT )*myApp.getScalePic());
		int systemTop = (int) ((noteInfo.getSystem().getMinTop()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT)*myApp.getScalePic());
		
		// The visible window is the scroll view's current offset plus its height.
		top = scrollView.getScrollY();
        int h =  scrollView.getHeight(); 
        bottom = top + h;
        
       // Scrolls only when the system reaches to or past the window bottom or starts at or above
       // the window top. Example: with window 200..1000, a system spanning 300..500 stays put, one
       // spanning 900..1100 scrolls.
       if (systemBottom >= bottom || systemTop <= top) {
        	// Keeps 50 unscaled units above the system top: with page id 0, minTop 300 and scale
        	// 0.5 the target is (300-50)*0.5 = 125.
        	top = (int) ((noteInfo.getSystem().getMinTop()+Integer.parseInt(noteInfo.getPage().getId())*Constants.PAGE_HEIGHT-50.0)*myApp.getScalePic());
            scrollView.scrollTo(0, top);
        }        
	}
	
	/**
	 * The list is kept by reference and read on the next draw; this setter does not request a
	 * redraw.
	 */
	public void setNoteList(List<NoteInfo> notelist){
		this.notelist = notelist ;
	}
	
	public void setScrollView(ScrollView scrollView){
		this.scrollView = scrollView;
	}

	/**
	 * Ignores the measure specs: width is the app's screen width and height copies the parent
	 * layout's current height, so relativeLayout must be set first.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		setMeasuredDimension(myApp.getScreenWidth(), relativeLayout.getHeight());  
    }

	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}
}
