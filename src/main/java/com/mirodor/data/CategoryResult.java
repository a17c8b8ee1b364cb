/*
 * Holds the category tree. The constructor always puts the built-in entry with an empty code at
 * index 0, and FilehamData then appends the server categories through AddCategory, so the size is
 * at least 1.
 */
package com.mirodor.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoryResult {
	public static class Category {
		public String strCode = "";
		public String strTitle = "";
		public LinkedHashMap<String, String> listSubCategory = new LinkedHashMap<String, String>();
	}
	
	private ArrayList<Category> m_arrCategory = new ArrayList<Category>();
	
	public CategoryResult(boolean bFromServer) {
		Category all = new Category();
		all.strCode = "";
		all.strTitle = "전체";
		m_arrCategory.add(all);
	}
	
	void AddCategory(Category category) {
		m_arrCategory.add(category);
	}
	
	public int getCategorySize() {
		return m_arrCategory.size();
	}
	
	public Category getCategoryIndex(int nIndex) {
		if(nIndex < 0 || nIndex >= m_arrCategory.size())
			return null;
		return m_arrCategory.get(nIndex);
	}
	
	/**
	 * Linear search that returns the first match. An empty code finds the built-in entry ahead of
	 * any server category with that code, and null finds nothing.
	 */
	public Category getCategory(String strCode) {
		for(Category category : m_arrCategory) {
			if(category.strCode.equals(strCode))
				return category;
		}
		return null;
	}
}
