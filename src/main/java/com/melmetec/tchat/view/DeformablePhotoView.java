/*
 * Group avatar view that splits a "="-separated URL string and, for one to four parts, shows a
 * matching arrangement of image slots and loads each URL into its slot through
 * GroupMessageHandler; any other count shows the default group drawable on the circular background
 * instead. setImageUrls chooses the slots and their visibility, then loadImages pairs the chosen
 * slots with the URLs by index.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/** 
 * 可变形容器视图 
 */  
public class DeformablePhotoView extends RelativeLayout {    
	
	// 根view, 动态加载的一个view
	private View  rootView;
	// 圆形背景
	private RelativeLayout  circleLayout;
	//对应的图片控件( 上下左右 )
	private ImageView  headImage1, headImage2,headImage3, headImage4;
	// 对应的图片布局框( 上，下 )
	private LinearLayout  rightTopLayout1,rightTopLayout2;
	
	public DeformablePhotoView(Context context) {
		this(context, null);
	}
	
	public DeformablePhotoView(Context context, AttributeSet attrs) { 
	    super(context, attrs);  
	    // The constructors inflate the layout and look up the child views, and setImageUrls
	    // relies on these fields.
	    initViews(context);
    }

    private void initViews(Context context) {
	    // Passing this as root attaches the layout's children here and returns this view, so the
	    // lookups below search this view's own subtree.
	    rootView = inflate( context, R.layout.deformable_photo_view, this );
	    // 初始化窗口
	    headImage1 = (ImageView)rootView.findViewById(R.id.img_head_1);
	    headImage2 = (ImageView)rootView.findViewById(R.id.img_head_2);
	    headImage3 = (ImageView)rootView.findViewById(R.id.img_head_3);
	    headImage4 = (ImageView)rootView.findViewById(R.id.img_head_4);
	    
	    circleLayout = (RelativeLayout)rootView.findViewById(R.id.rl_circle);
	    
	    // These two LinearLayouts are shown or hidden together with the slots that each URL count
	    // uses.
	    rightTopLayout1 = (LinearLayout)rootView.findViewById(R.id.img_rt_1);
	    rightTopLayout2 = (LinearLayout)rootView.findViewById(R.id.img_rt_2);
    } 
     
    public DeformablePhotoView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        initViews(context);
    }  
    
    /**
     * 设置图片, 多个地址以"="分隔
     */
    public void setImageUrls(String urls){
    	// Slots are added in the order the URLs should fill them; loadImages gives the i-th slot
    	// the i-th URL.
    	ArrayList<ImageView>  imageViews4Load = new ArrayList<ImageView>();
    	String[] urlArray = null;
    	int urlLength = 0;
    	// Null or empty input leaves urlLength at 0 and ends in the default-background branch.
    	if(!TextUtils.isEmpty(urls)){
	    	// 1. 拆分地址
	    	urlArray = TextUtils.split(urls, "=");
	    	urlLength = urlArray.length;
    	}
    	// 2. 显示对应的窗口
    	if(urlLength==4){
    		imageViews4Load.add(headImage1);
    		imageViews4Load.add(headImage2);
    		imageViews4Load.add(headImage3);
    		imageViews4Load.add(headImage4);
    		headImage1.setVisibility(View.VISIBLE);
    		headImage2.setVisibility(View.VISIBLE);
    		headImage3.setVisibility(View.VISIBLE);
    		headImage4.setVisibility(View.VISIBLE);
    		rightTopLayout1.setVisibility(View.VISIBLE);
    		rightTopLayout2.setVisibility(View.VISIBLE);
    	}else if(urlLength==3){
    		headImage1.setVisibility(View.VISIBLE);
    		headImage2.setVisibility(View.GONE);
    		headImage3.setVisibility(View.VISIBLE);
    		headImage4.setVisibility(View.VISIBLE);
    		rightTopLayout1.setVisibility(View.VISIBLE);
    		rightTopLayout2.setVisibility(View.VISIBLE);
    		imageViews4Load.add(headImage1);
    		imageViews4Load.add(headImage3);
    		imageViews4Load.add(headImage4);
    	}else if(urlLength==2){
    		headImage1.setVisibility(View.GONE);
			headImage2.setVisibility(View.GONE);
    		headImage3.setVisibility(View.VISIBLE);
    		headImage4.setVisibility(View.VISIBLE);
    		rightTopLayout1.setVisibility(View.GONE);
    		rightTopLayout2.setVisibility(View.VISIBLE);
    		imageViews4Load.add(headImage3);
    		imageViews4Load.add(headImage4);
    	}else if(urlLength==1){
    		headImage1.setVisibility(View.VISIBLE); 
			headImage2.setVisibility(View.GONE);
			headImage3.setVisibility(View.GONE);
			headImage4.setVisibility(View.GONE);
    		rightTopLayout1.setVisibility(View.VISIBLE);
    		rightTopLayout2.setVisibility(View.GONE);
    		imageViews4Load.add(headImage1);
    	}else{
    		headImage1.setVisibility(View.GONE);
			headImage2.setVisibility(View.GONE);
    		headImage3.setVisibility(View.GONE);
    		headImage4.setVisibility(View.GONE);
    		rightTopLayout1.setVisibility(View.GONE);
    		rightTopLayout2.setVisibility(View.GONE);
    	}
    	// 3. 加载图片
    	loadImages(imageViews4Load, urlArray, urlLength);
    			
    }

    private void loadImages(ArrayList<ImageView> imageViews4Load, String[] urlArray, int urlLength) {
    	// Avatars load only when every chosen slot has exactly one URL; the branches above keep
    	// both sizes equal for one to four parts.
    	if( imageViews4Load.size()>0 && urlLength> 0 && (imageViews4Load.size()==urlLength)){
    		// Resource id 0 clears the background so the default group icon is not drawn behind
    		// the avatars.
    		circleLayout.setBackgroundResource(0);// 显示头像
    		for(int index=0; index<imageViews4Load.size(); index++){
    			ImageView headImage  = imageViews4Load.get(index);
    			String url = urlArray[index];
    			GroupMessageHandler.getInstance().loadGroupAvatar(url, headImage);
    		}
    	}else{
    		circleLayout.setBackgroundResource(R.drawable.icon_group_mr);//显示背景
    	}
	}  
}
