/*
 * A dialog whose content is a layout inflated in the three-argument constructor, placed at the
 * top, center or bottom of the screen by a type code read in onCreate, and widened to the screen
 * width on each show. Callers can fill its widgets through getCustomView before showing it.
 */
package com.cymelin.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cymelin.R;
import com.cymelin.base.util.Utils;

public class Dialog_Custom extends Dialog {
	public Dialog_Custom(Context context) {
        super(context);
    }

    public Dialog_Custom(Context context, int theme) {
        super(context, theme);
    }
    
    private View customView;
    private int m_layoutid=0;
    /**
     * Placement code read in onCreate: 0 top, 1 center, 2 bottom; any other value keeps the
     * window's default gravity and animations.
     */
    private int m_type=0;//top
    
    public Dialog_Custom(Context context , int layoutid,int type) {
        super(context);
        m_layoutid=layoutid;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated here, not in onCreate, so callers can reach its widgets before the
        // dialog is first shown.
        customView = mInflater.inflate(getLayoutid(), null);
        m_type=type;
    }
    
    
    private  int getLayoutid()
    {
        return m_layoutid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView runs at the end of this method,
        // which it must precede.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        final Window dialogWindow = getWindow();
        if(m_type==0)
        {
        	dialogWindow.setGravity(Gravity.TOP);
        	dialogWindow.setWindowAnimations(R.style.popwindow_anim_style_top);
        }
        else if(m_type==1)
        {
        	dialogWindow.setGravity(Gravity.CENTER);
        }
        else if(m_type==2)
        {
        	dialogWindow.setGravity(Gravity.BOTTOM);
        	dialogWindow.setWindowAnimations(R.style.popwindow_anim_style_bottom);
        }
        
       
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
       
     
        // The one- and two-argument constructors build no custom view, so none is set here.
        if (customView != null)
            setContentView(customView);
    }
   
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
    
    public View getCustomView()
    {
        return this.customView;
    }
    
    public void show()
    {
        super.show();
        // Each show resets this to false, overriding any earlier setting by the caller.
        setCanceledOnTouchOutside(false);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        
        // The width is replaced with the screen width after the dialog is shown, and the height is
        // left unchanged.
        lp.width= Utils.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }
}
