/*
 * Converts server JSON into the model objects. Each parser catches JSONException, prints it and
 * returns null, or an empty list for content rows. Callers therefore check only for that result,
 * and a partly built object is never returned.
 */
package com.mirodor.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilehamData {
	
	public LoginResult GetLoginResult(JSONObject user) {
		if(user == null)
			return null;
		
		try {
			// Every key is required. A missing key, or an adult value that is not a boolean, fails
			// the whole login result.
			return new LoginResult(user.getString("idx"), user.getString("id"), user.getString("pw"),
					user.getString("nickname"), user.getString("email"), user.getString("authentic"), user.getBoolean("adult"));
		}
		catch(JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public CategoryResult getCategoryResult(JSONObject answer) {
		if(answer == null || !answer.has("category"))
			return null;
		
		try {
			JSONArray arrCategory = answer.getJSONArray("category");
			// Starts with the built-in all-categories entry, and the server categories follow in
			// array order.
			CategoryResult result = new CategoryResult(true);
			
			for(int i = 0; i < arrCategory.length(); i++) {
				JSONObject object = arrCategory.getJSONObject(i);
				CategoryResult.Category category = new CategoryResult.Category();
				category.strCode = object.getString("code");
				category.strTitle = object.getString("title");
				
				JSONArray arrSub = object.optJSONArray("sub");
				if(arrSub != null) {
					for(int j = 0; j < arrSub.length(); j++) {
						JSONObject sub = arrSub.getJSONObject(j);
						// LinkedHashMap keeps the server's order. A repeated sub code replaces the
						// title but keeps its first position.
						category.listSubCategory.put(sub.getString("code"), sub.getString("title"));
					}
				}
				result.AddCategory(category);
			}
			return result;
		}
		catch(JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ArrayList<ItemContentList> GetItemContentList(JSONObject data) {
		ArrayList<ItemContentList> arrItem = new ArrayList<ItemContentList>();
		if(data == null)
			return arrItem;
		
		try {
			// Rows are keyed "0", "1", and so on, and reading stops at the first missing index, so
			// keys 0, 1 and 3 yield two rows.
			for(int i = 0; data.has(String.valueOf(i)); i++) {
				JSONObject item = data.getJSONObject(String.valueOf(i));
				arrItem.add(new ItemContentList(item.getString("idx"), item.getString("title"), item.getString("nickname"),
						item.getString("size"), item.getString("point"), item.getString("thumbnail"), item.getString("adult")));
			}
		}
		catch(JSONException e) {
			e.printStackTrace();
			// One malformed row empties the whole page instead of keeping the rows read before it.
			arrItem.clear();
		}
		return arrItem;
	}
	
	public DataContentInfo GetDataContentInfo(JSONObject answer) {
		// An error flag of true means no info, whatever else the answer holds. A missing flag
		// counts as false.
		if(answer == null || answer.optBoolean("error", false))
			return null;
		
		try {
			JSONObject info = answer.getJSONObject("info");
			return new DataContentInfo(info.getString("idx"), info.getString("title"), info.getString("nickname"),
					info.getString("size"), info.getString("point"), info.getString("text"), info.getString("adult"));
		}
		catch(JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
