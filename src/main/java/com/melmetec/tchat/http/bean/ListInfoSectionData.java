package com.melmetec.tchat.http.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 列表分区数据的bean，按分区名称判断相等
 *
 */
public class ListInfoSectionData implements Serializable{
    
    /**
     * 分区名称
     */
    private String sectionName;
    /**
     * 分区类型
     */
    private int type;
    /**
     * 是否选中
     */
    private boolean isSelected;
    
    private int sort;
    
    public void setSectionname(String sectionName) {
        this.sectionName = sectionName;
    }
    
    public String getSectionname() {
        // Callers never get null here: a missing or empty name is returned as "".
        return TextUtils.isEmpty(sectionName)?"":sectionName;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof ListInfoSectionData){
            ListInfoSectionData lisd = (ListInfoSectionData)o;
            // Only the section name decides equality; type, sort and selection are ignored. The
            // names are read through the getter on both sides, so a null name counts as "".
            return TextUtils.equals(this.getSectionname(), lisd.getSectionname());
        }else{
            return false;
        }
    }
    
    /**
     * 
     * <p>标题:是否需要显示 </p>
     * <p>说明:true 显示 ，false不显示</p>
     * @return
     */
    public boolean needShow(){
        return isSelected;
    }
}
