/*
 * Keeps, per group key, the list of selected ids and can flatten them into a string. add appends
 * to an existing group or starts a new one. remove drops every copy of an id from its group and
 * discards any empty group. serialize writes the groups as key:id,id joined by semicolons.
 * getInstance hands out one lazily created shared cache.
 */
package com.evtaza.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
	状态单中已选ID 缓存
 *
 */
public class SelectedIdCache {
	
	private static SelectedIdCache instance = null;
	public SelectedIdCache(){
		
	}
	//--Key是类别ID,Values是此类别中已选择的项目
	ConcurrentHashMap<Integer, List<Integer>> groups = new ConcurrentHashMap<Integer, List<Integer>>();

	public static SelectedIdCache getInstance(){
		if(instance == null){
			instance = new SelectedIdCache();
		}
		return instance;
	}
	
	/**
	 * Duplicates are kept, so adding the same id twice stores it twice.
	 */
	public void add(int key, int id){
		boolean add2List = false;
		for(Map.Entry<Integer, List<Integer>> entry : groups.entrySet()){
			    int localKey = entry.getKey();
			    if(localKey == key)
			    {
			    	    List<Integer> locals = entry.getValue();
			    	    locals.add(id);
			    	    add2List = true;
			    	    break;
			    }
			}
		
		if(!add2List){
			List<Integer> list = new ArrayList<Integer>();
			list.add(id);
			groups.put(key, list);
		}
	}
	
	public void clear(){
		groups.clear();
	}
	public void remove(int group, int id){
		for(Map.Entry<Integer, List<Integer>> entry : groups.entrySet()) {
		    int key = entry.getKey();
		    List<Integer> values = entry.getValue();
		    
		    if(key == group){
		    		for(int i=0; i<values.size() ; i++){
		    			// The stored Integer is unboxed against the int, so ids match by value;
		    			// i-- checks again the slot the removed element vacated.
		    			if(values.get(i) == id){
		    				values.remove(i);
		    				i--;
		    			}
		    		}
		    }
		    // This check runs for every group visited, not only the one named.
		    if(values.size() == 0){
		    		groups.remove(key);
		    }
	     }
	}
	
	public String serialize() {
		String result = "";
		for (Map.Entry<Integer, List<Integer>> entry : groups.entrySet()) {
			int key = entry.getKey();
			List<Integer> values = entry.getValue();
			
			String strKey = "" + key;
			String strValues = "";
			for(int i : values){
				strValues = strValues + i + ",";
			}
			
			// The trailing comma is cut from each group's ids, e.g. groups 2:[5,7] and 3:[1] give
			// 2:5,7;3:1 once the final semicolon is cut; group order follows map iteration.
			result = result + strKey + ":" + strValues.substring(0, strValues.length() - 1) + ";";
		}
		
		if("".equals(result)){
			return result;
			
		}else{
			return result.substring(0, result.length() - 1);
		}		
	}
}
