/*
 * Holds a list row's title, icon and checked state, and orders entries by title.
 */
package com.prinolio.ui;

import android.graphics.drawable.Drawable;

public final class AppEntry implements Comparable {
	private String title = "";
	private Drawable icon;
	private boolean checked = false;
	@SuppressWarnings("unused")
	private boolean enabled = true;
	
	public AppEntry(String title, Drawable icon, boolean checked){
		this.icon = icon;
		this.title = title;
		this.checked = checked;
	}
	
	public final String getTitle(){
		return title;
	}
	public final void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public final Drawable getIcon(){
		return icon;
	}
	
	public final boolean isChecked(){
		return checked;
	}
	
	/**
	 * Uses case-sensitive String.compareTo, so "Zoo" sorts before "apple". A null title on this
	 * entry throws IllegalArgumentException, a null title on the other entry throws
	 * NullPointerException, and a non-AppEntry argument throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final int compareTo(Object another) {
		AppEntry other = (AppEntry) another;
		if (title != null) { 
			return title.compareTo(other.title);
		} else {
			throw new IllegalArgumentException();
		}
	}
}
