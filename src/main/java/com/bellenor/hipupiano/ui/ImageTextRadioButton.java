/*
 * A compound tab-style view that inflates an image and a text child into itself and fills them
 * from custom XML attributes. It keeps a checked flag: clicks flip the flag and report this view's
 * id field and the new state to the one registered listener, while setChecked drives the
 * children's selected look.
 */
package com.bellenor.hipupiano.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellenor.hipupiano.R;

public class ImageTextRadioButton extends RelativeLayout{
	private ImageView imgView;
	private TextView textView;
	private boolean checked = false;
	private OnCheckedChangedListener onCheckedChangedListener;
	private int id;
	
	public ImageTextRadioButton(Context context) {
		this(context,null);
	}
	
	public ImageTextRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes the layout's children children of this view,
		// which is why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_item_tab_widget, this, true);
		imgView = (ImageView) findViewById(R.id.iv_tab_image);
		textView = (TextView) findViewById(R.id.tab_tv);
		
		this.setClickable(true);
		this.setFocusable(true);
	
		// Every attribute is read from this TypedArray before it is recycled at the end of the
		// constructor.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.custom_attr);
		imgView.setImageResource(ta.getResourceId(R.styleable.custom_attr_image, 0));
		checked = ta.getBoolean(R.styleable.custom_attr_checked, false);
		// With no id attribute the field stays -1 and the view keeps its current id, but the
		// listener still receives this field, not getId().
		id = ta.getResourceId(R.styleable.custom_attr_id, -1);
		if(id != -1)
			setId(id);
		// The text may hold a string resource reference or literal text. A positive id selects the
		// resource; otherwise the literal is read.
		int resourceId = ta.getResourceId(R.styleable.custom_attr_text, 0);
		if (resourceId > 0) {
			textView.setText(ta.getResources().getString(resourceId));
		} else {
			textView.setText(ta.getString(R.styleable.custom_attr_text));
		}
		textView.setTextSize(ta.getFloat(R.styleable.custom_attr_textSize, 14));
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the flag changes here; the children's selected state changes only through
				// setChecked.
				checked = !checked;
				if(null != onCheckedChangedListener)
					onCheckedChangedListener.onCheckedChanged(id, checked);
			}
		});
		
		ta.recycle();

	}
	
	/**
	 * Sets the flag and mirrors it onto both children's selected state, without notifying the
	 * listener.
	 */
	public void setChecked(boolean checked){
		this.checked = checked;
		if(checked){
			imgView.setSelected(true);
			textView.setSelected(true);
		}else{
			imgView.setSelected(false);
			textView.setSelected(false);			
		}
	}
	public void setImgResource(int resourceID){
		imgView.setImageResource(resourceID);
	}
	
	public void setText(String text){
		textView.setText(text);
	}
	
	public void setTextColor(int color){
		textView.setTextColor(color);
	}
	
	public void setTextSize(float size){
		textView.setTextSize(size);
	}
	
	public void setOnCheckChangedListener(OnCheckedChangedListener onCheckedChangedListener){
		this.onCheckedChangedListener = onCheckedChangedListener;
	}
	
	public interface OnCheckedChangedListener{
		
		public void onCheckedChanged(int id,boolean checked);
	}
	
}
