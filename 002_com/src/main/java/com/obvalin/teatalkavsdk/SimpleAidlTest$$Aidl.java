/*
 * Forms the calling side of a cross-process call for two SimpleAidlTest functions. Each public
 * method packs its arguments into a Bundle under fixed keys and asks the AIDL manager to run the
 * named function. simpleAidlDispatcher unpacks those same keys, calls the SimpleAidlTest method
 * and stores its return value under "result". Keys and function names must match exactly on both
 * sides.
 */
package com.obvalin.teatalkavsdk;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSGroup;

import java.util.ArrayList;
import java.util.List;

public class SimpleAidlTest$$Aidl
{
	private static Bundle simpleAidlDispatcher(String funcName, Bundle params)
	{
		Bundle r = new Bundle();
		// An unknown function name falls through and returns an empty Bundle.
		switch (funcName)
		{
		case "testAnnotation":
			{
				String str = SimpleAidlTest.testAnnotation((String) params.get("param"));
				r.putString("result", str);
				break;
			}
		case "testAidlFunc":
			{
				// Each argument is read back by the key testAidlFunc stored it under and is cast
				// to the type it was put in as.
				int result = SimpleAidlTest.testAidlFunc((Integer) params.get("intParam"),(Long) params.get("longParam"),
						(Byte) params.get("byteParam"),(Short) params.get("shortParam"),
						(Boolean) params.get("booleanParam"),(Float) params.get("floatParam"),
						(Double) params.get("doubleParam"),(String) params.get("stringParam"),
						(String[]) params.get("stringArrayParam"),(List<String>) params.get("stringListParam"),
						(List<RCSGroup>) params.get("parcelableListParam"),(Bundle) params.get("bundleParam"),
						(long[]) params.get("longArrParam"),(RCSGroup) params.get("parcelableParam"),
						(RCSGroup[]) params.get("parcelableArrayParam"));
				r.putInt("result", result);
				break;
			}
		}
		return r;
	}

	public static String testAnnotation(String s)
	{
		Bundle param = new Bundle();
		param.putString("param", s);
		return RCSAppContext.getInstance().getAidlManager().getStringByAidl(SimpleAidlTest$$Aidl.class.getName(), "testAnnotation", param);
	}

	public static int testAidlFunc(int intParam, long longParam, byte byteParam,
			short shortParam, boolean booleanParam, float floatParam,
			double doubleParam, String stringParam, String[] stringArrayParam,
			List<String> stringListParam, List<RCSGroup> parcelableListParam,
			Bundle bundleParam, long[] longArrParam, RCSGroup parcelableParam,
			RCSGroup[] parcelableArrayParam) 
	{
		Bundle param = new Bundle();
		param.putInt("intParam", intParam);
		param.putLong("longParam", longParam);
		param.putByte("byteParam", byteParam);
		param.putShort("shortParam", shortParam);
		param.putBoolean("booleanParam", booleanParam);
		param.putFloat("floatParam", floatParam);
		param.putDouble("doubleParam", doubleParam);
		param.putString("stringParam", stringParam);
		param.putStringArray("stringArrayParam", stringArrayParam);
		// The list arguments must really be ArrayList instances; otherwise these casts throw
		// ClassCastException before anything is sent.
		param.putStringArrayList("stringListParam", (ArrayList<String>) stringListParam);
		param.putParcelableArrayList("parcelableListParam", (ArrayList<RCSGroup>) parcelableListParam);
		// The Bundle argument is stored as a Parcelable, and the dispatcher reads it back with a
		// cast to Bundle.
		param.putParcelable("bundleParam", bundleParam);
		param.putLongArray("longArrParam", longArrParam);
		param.putParcelable("parcelableParam", parcelableParam);
		param.putParcelableArray("parcelableArrayParam", parcelableArrayParam);
		return RCSAppContext.getInstance().getAidlManager().getIntByAidl(SimpleAidlTest$$Aidl.class.getName(), "testAidlFunc", param);
	}
}
