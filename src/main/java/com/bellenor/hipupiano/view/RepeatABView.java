/*
 * Marks an A–B repeat range on the score. It fills rectangles over the notes from group startNote
 * to group endNote of allNotelist, one per run of consecutive notes in the same system, and draws
 * the A marker under the first rectangle and the B marker under the last. The mode from setAOrB
 * selects the output: 0 draws nothing, 1 adds A, 2 adds B, 3 adds both, and any other nonzero
 * value draws only the rectangles. onDraw clears rectList, fills it through drawAxis, then calls
 * drawA or drawB, which read its first and last entries.
 */
package com.bellenor.hipupiano.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.BboxInfo;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.bean.PageInfo;
import com.bellenor.hipupiano.bean.PosInfo;
import com.bellenor.hipupiano.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class RepeatABView extends View{
	private PageInfo page;
	private PosInfo posInfo;
	private BboxInfo bboxInfo;
	private NoteInfo noteInfo;
	
	private List<List<NoteInfo>> allNotelist;
	/**
	 * Indices into allNotelist, both inclusive; drawAxis reads every group from startNote through
	 * endNote, so both must be valid indices.
	 */
	private int startNote ;
	private int endNote;
	
	private String systemId;
	private RelativeLayout relativeLayout;
	private float left;
	private float top;
	private float right;
	private float bottom;
	private RectF rect = null;
	/**
	 * Starts at 0, so nothing is drawn until setAOrB picks a mode.
	 */
	private int aOrb = 0;
	private Paint paint = new Paint();
	private MmApplication myApp ;
	private List<RectF> rectList ;
	
    public RepeatABView(MmApplication app) {
        super(app);
        paint.setAntiAlias(true);
        myApp = app;
        rectList = new ArrayList<RectF>();
    }  
    
    public int getStartNote() {
		return startNote;
	}

	public void setStartNote(int startNote) {
		this.startNote = startNote;
	}

	public int getEndNote() {
		return endNote;
	}

	public void setEndNote(int endNote) {
		this.endNote = endNote;
	}
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

    /**
     * Walks the notes in order while tracking one open box: a note in the box's system widens it
     * by min and max of its edges, and a note from another system closes the box into rectList and
     * starts a new one from itself. Example: notes in systems 1, 1, 2 give two rectangles, the
     * first covering both system-1 notes.
     */
    public void drawAxis(Canvas canvas) {
    	paint.setColor(Color.parseColor("#809ccc65"));
		float scale = myApp.getScalePic();

    	for(int i =startNote ;i<=endNote ;i++){
    		for(int j=0 ;j<allNotelist.get(i).size();j++)
    		{
    			noteInfo = allNotelist.get(i).get(j);
    			bboxInfo = noteInfo.getBbox();
    			posInfo = noteInfo.getPos();
    			page = noteInfo.getPage();
    			// The first note seeds the box and systemId, so the same-system branch below only
    			// compares it with itself.
    			if(i==startNote&&j==0){
    				systemId = noteInfo.getSystem().getId();
    				left = ((float)bboxInfo.getLeft()+(float)posInfo.getX())*scale;
    				top  = (((float)bboxInfo.getTop()+(float)posInfo.getY()+Integer.parseInt(page.getId())*Constants.PAGE_HEIGHT))*scale;
    				right = ((float)bboxInfo.getRight()+(float)posInfo.getX())*scale;
    				bottom  = (((float)bboxInfo.getBottom()+(float)posInfo.getY()+Integer.parseInt(page.getId())*Constants.PAGE_HEIGHT))*scale;
    			}
    			if (noteInfo.getSystem().getId().equals(systemId)){
        			left = Math.min(left, ((float)bboxInfo.getLeft()+(float)posInfo.getX())*scale);
    				top = Math.min(top, (((float)bboxInfo.getTop()+(float)posInfo.getY()+Integer.parseInt(page.getId())*Constants.PAGE_HEIGHT))*scale);
    				right = Math.max(right, ((float)bboxInfo.getRight()+(float)posInfo.getX())*scale);
    				bottom = Math.max(bottom, (((float)bboxInfo.getBottom()+(float)posInfo.getY()+Integer.parseInt(page.getId())*Constants.PAGE_HEIGHT))*scale);
    			}else {
    				Log.i("repeat","left is "+left+" top is "+top+" right is "+right+" bottom is "+bottom);
                	rect = new RectF(left,top,right, bottom);
                	rectList.add(rect);
                	systemId = noteInfo.getSystem().getId();
                	left = ((float)bboxInfo.getLeft()+(float)posInfo.getX())*scale;
    				top  = ((float)bboxInfo.getTop()+(float)posInfo.getY()+Integer.parseInt(page.getId())*Constants.PAGE_HEIGHT)*scale;
    				right = ((float)bboxInfo.getRight()+(float)posInfo.getX())*scale;
    				bottom  = ((float)bboxInfo.getBottom()+(float)posInfo.getY()+Integer.parseInt(page.getId())*Constants.PAGE_HEIGHT)*scale;
		        }
    		}	
		}
    	// The loop adds a box only when a later system starts, so the last open box is added here.
    	rect = new RectF(left,top, right, bottom);
    	rectList.add(rect);
    	for(int i= 0 ;i<rectList.size();i++)
    		canvas.drawRect(rectList.get(i)	, paint);
    }

    public void setAllNotelist(List<List<NoteInfo>> allNotelist) { 
		this.allNotelist = allNotelist;
	}
	
	/**
	 * Places the A bitmap at the first rectangle's left edge, 5 px below its bottom; rectList is
	 * non-empty here because drawAxis always ends by adding a rectangle.
	 */
	public void drawA(Canvas canvas){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.repeata);
		canvas.drawBitmap(bitmap, rectList.get(0).left, rectList.get(0).bottom+5, null);
		
	}
	 
	/**
	 * Places the B bitmap 10 px left of the last rectangle's right edge and 5 px below its bottom.
	 */
	public void drawB(Canvas canvas){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.repeatb);
		canvas.drawBitmap(bitmap, rectList.get(rectList.size()-1).right-10, rectList.get(rectList.size()-1).bottom+5, null);
	}
    @Override  
    public void onDraw(Canvas canvas) {  
    	// drawAxis only appends, so clearing first keeps rectangles from earlier draws out of this
    	// one.
    	rectList.clear();
    	if(aOrb!=0)   {
    		drawAxis(canvas);
    	}
    	if(aOrb==1){
    		drawA(canvas);
    	}
    	if(aOrb==2){
    		drawB(canvas);
    	}
    	if(aOrb==3){
    		drawA(canvas);
			drawB(canvas);
    	}
    }
    
    public void setAOrB(int aOrb){
    	this.aOrb = aOrb;
    }

	/**
	 * Ignores the measure specs: width is the app's screen width and height copies the parent
	 * layout's current height, so relativeLayout must be set before measuring.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		setMeasuredDimension(myApp.getScreenWidth(), relativeLayout.getHeight());  
    }

}
