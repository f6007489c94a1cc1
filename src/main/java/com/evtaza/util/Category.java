/*
 * Plain data holder for a name, a sort order and a list of CategoryItem entries.
 */
package com.evtaza.util;

import java.util.List;

public class Category {
	public String name;
	public int sortOrder = 0;
	public List<CategoryItem> items;
}
