/*
 * Plain data holder for one list entry: a title, an int icon value, a label string that starts as
 * "PRO", and flags telling whether that label shows and whether the entry is a header. Each
 * constructor sets only some fields, and the rest keep their defaults.
 */
package com.talteno.common.model;

public class NavDrawerItem {
	private String title;
	private int icon;
	private String proString = "PRO";
	private boolean isProVisible = false, isHeader = false;
	 
	public NavDrawerItem(){}
 
	public NavDrawerItem(String title, int icon){
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isHeader, boolean isProVisible){
		this.title = title;
		this.icon = icon;
		this.isProVisible = isProVisible;
		setHeader(isHeader);
	}

	/**
	 * Header form: the icon stays 0 and the PRO label stays hidden.
	 */
	public NavDrawerItem(String title, boolean isHeader){
		this.title = title;
		setHeader(isHeader);
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public int getIcon(){
		return this.icon;
	}

    public String getProString() {
        return proString;
    }

    public boolean isProVisible() {
        return this.isProVisible;
    }

	public void setTitle(String title){
		this.title = title;
	}
	
	public void setIcon(int icon){
		this.icon = icon;
	}

    public void setProString(String proString) {
        this.proString = proString;
    }
	
	public void setProVisible(boolean isProVisible){
		this.isProVisible = isProVisible;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
}
