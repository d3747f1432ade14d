/*
 * Holds a named banner group with an islink flag and its list of Bannerdtl entries. It is a plain
 * bean with no logic of its own.
 */
package com.melmetec.tchat.http.bean;

import java.util.List;

/**
 * 
 * @description 首页应用区域bean
 *
 */
public class Banners {
    
    /**
     * 横幅名称
     */
    private String bname;
    /**
     * 资源上的类型
     */
    private int islink;
    
    /**
     * Null until setBannerdtl is called; the getter returns the list itself rather than a copy.
     */
    private List<Bannerdtl> bannerdtl;

    public void setBname(String bname) {
        this.bname = bname;
    }
    
    public String getBname() {
        return bname;
    }
    
    public void setIslink(int islink) {
        this.islink = islink;
    }
    
    public int getIslink() {
        return islink;
    }
    
    public void setBannerdtl(List<Bannerdtl> bannerdtl) {
        this.bannerdtl = bannerdtl;
    }
    
    public List<Bannerdtl> getBannerdtl() {
        return bannerdtl;
    }
    
    
}
