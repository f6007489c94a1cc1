/*
 * Serializable data holder for one entry: code, title, value and a selected flag that starts
 * false.
 */
package com.evtaza.util;

import java.io.Serializable;

public class CategoryItem implements Serializable {
	public String code;
	public String title;
	public String value;
	public boolean selected = false;
}
