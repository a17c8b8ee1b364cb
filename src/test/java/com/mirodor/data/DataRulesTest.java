/*
 * Checks the data layer without any screens. The ID and password ciphers must survive a URL round
 * trip and be read back by the stub server. FilehamData parsers must turn good JSON into result
 * objects and give null or empty lists on broken or missing input. FilehamApplication settings
 * must carry over into a fresh instance attached to the same base context.
 */
package com.mirodor.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import com.mirodor.stub.StubWebServer;
import com.mirodor.util.DESManager;
import com.mirodor.util.FilehamCipher;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest
{
	// The encrypted ID and password go into a query as they are; the stub server reads them back.
	@Test
	public void CipherRoundTrip() throws Exception
	{
		for(String str : new String[] { "tester", "한글아이디_2", "a+b/c=d&e?", "" })
		{
			String strEncrypted = FilehamCipher.encrypt(str);
			// Output may hold only letters, digits and percent escapes, so it can go into a query
			// with no further encoding; the + also requires the empty string to encrypt to at
			// least one character.
			assertTrue(strEncrypted, strEncrypted.matches("[A-Za-z0-9%]+"));
			assertEquals(str, StubWebServer.Decrypt(URLDecoder.decode(strEncrypted, "UTF-8")));
		}
		assertNotEquals("test1234", DESManager.encrypt("test1234"));
		assertEquals("test1234", DESManager.decrypt(DESManager.encrypt("test1234")));
		// fail() throws AssertionError, which catch(Exception) does not catch, so a decrypt that
		// returns normally fails the test.
		try { DESManager.decrypt("not des"); fail(); } catch(Exception e) {}
	}

	@Test
	public void ParseGoodAndBrokenJson() throws Exception
	{
		FilehamData data = new FilehamData();
		LoginResult login = data.GetLoginResult(new JSONObject("{idx:'1',id:'tester',pw:'ab',nickname:'n',email:'e',authentic:'1',adult:true}"));
		assertEquals("tester", login.GetUserID());
		assertTrue(login.GetAdult());
		// Missing fields such as pw make GetLoginResult return null rather than a partial result.
		assertNull(data.GetLoginResult(new JSONObject("{idx:'1',id:'tester'}")));

		CategoryResult cate = data.getCategoryResult(new JSONObject("{category:[{code:'01',title:'영화',sub:[{code:'top100',title:'T'},{code:'0101',title:'A'}]},{code:'03',title:'음악'}]}"));
		// Two categories in the JSON give three entries, and index 0 is an extra entry with an
		// empty code, so parsed categories start at index 1.
		assertEquals(3, cate.getCategorySize());
		assertEquals("", cate.getCategoryIndex(0).strCode);
		// Sub-categories keep their JSON order as keys; a category with no sub array gets an empty
		// map, not null.
		assertEquals("[top100, 0101]", cate.getCategory("01").listSubCategory.keySet().toString());
		assertTrue(cate.getCategory("03").listSubCategory.isEmpty());
		// An index past the end gives null instead of throwing.
		assertNull(new CategoryResult(false).getCategoryIndex(1));
		assertNull(data.getCategoryResult(null));
		assertNull(data.getCategoryResult(new JSONObject("{error:true}")));

		String strItem = "{idx:'%s',title:'t',nickname:'n',size:'1MB',point:'1',thumbnail:'u',adult:'0'}";
		JSONObject items = new JSONObject("{'0':" + String.format(strItem, "101") + ",'1':" + String.format(strItem, "102") + "}");
		assertEquals("102", data.GetItemContentList(items).get(1).GetBBSIdx());
		// An item lacking its other fields is dropped, and a null object gives an empty list
		// rather than null.
		assertTrue(data.GetItemContentList(new JSONObject("{'0':{idx:'101'}}")).isEmpty());
		assertTrue(data.GetItemContentList(null).isEmpty());

		assertEquals("본문", data.GetDataContentInfo(new JSONObject("{error:false,info:{idx:'101',title:'t',nickname:'n',size:'s',point:'p',text:'본문',adult:'0'}}")).GetText());
		assertNull(data.GetDataContentInfo(new JSONObject("{error:true,error_msg:'없음'}")));
		assertNull(data.GetDataContentInfo(null));
	}

	@Test
	public void SettingsKeptAcrossStart()
	{
		FilehamApplication app = (FilehamApplication)RuntimeEnvironment.getApplication();
		assertEquals(1, app.GetSiteCode());
		assertTrue(app.GetNoti());
		assertNull(app.GetDeviceID());
		app.SetSiteCode(2);
		app.SetSaveID("tester");
		app.SetAutoLogin(true);
		app.SetDeviceID("dev");
		app.SetEntogether(true);
		app.SetUserID("tester");

		// A new instance attached to the same base context must read back what the first one
		// stored, except the user ID, which comes back empty; SetEntogether(true) leaves a time
		// above zero.
		FilehamApplication restarted = new FilehamApplication();
		// attachBaseContext is protected, so it is called by reflection to attach the existing
		// base context.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));
		assertEquals(2, restarted.GetSiteCode());
		assertEquals("tester", restarted.GetSaveID());
		assertTrue(restarted.GetAutoLogin());
		assertEquals("dev", restarted.GetDeviceID());
		assertTrue(restarted.GetEntogetherTime() > 0);
		assertEquals("", restarted.GetUserID());
	}
}
