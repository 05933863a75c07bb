/*
 * Demonstrates calls that run either in the current process or, through the AIDL manager, in
 * another one. Each test method asks InnerProvider.local_query which side it is on. When the
 * answer is true, it does the work and traces it as the core process. Otherwise it puts the
 * arguments into a Bundle and sends the call by class and function name. simpleAidlDispatcher maps
 * those names back to the same methods and puts any return value under "result".
 */
package com.obvalin.teatalkavsdk;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.List;

/**
 * 跨进程调用的示例，对应的同名类SimpleAidlTest$$Aidl
 */

public class SimpleAidlTest
{
	private static Bundle simpleAidlDispatcher(String funcName, Bundle params)
	{
		Bundle r = new Bundle();
		// The names sent by the remote branches must match these cases. An unknown name yields an
		// empty Bundle, and so does test, since it returns nothing.
		switch (funcName)
		{
		case "test":
			{
				String a = params.getString("param");
				test(a);
				break;
			}
		case "test2":
			{
				String r2 = test2();
				r.putString("result", r2);
				break;
			}
		case "test3":
			{
				byte[] r2 = test3();
				r.putByteArray("result", r2);
				break;

			}
		case "test4":
			{
				RCSGroup r2 = test4();
				r.putParcelable("result", r2);
				break;
			}

		}
		return r;
	}

	public static void test(String s)
	{
		if (InnerProvider.local_query())
		{
			Trace.T("Core Process" + s);
		}
		else
		{
			Trace.T("Main Process");
			Bundle param = new Bundle();
			// Stored under "param", the key that the "test" case reads.
			param.putString("param", s);
			RCSAppContext
					.getInstance()
					.getAidlManager()
					.callByAidl(
							SimpleAidlTest.class.getName(),
							"test", param);
		}
	}

	public static String test2()
	{
		if (InnerProvider.local_query())
		{
			Trace.T("Core Process");
			return "jiushinb!";
		}
		else
		{
			Trace.T("Main Process");
			Bundle param = new Bundle();
			String rv = (String) RCSAppContext
					.getInstance()
					.getAidlManager()
					.getStringByAidl(
							SimpleAidlTest.class.getName(),
							"test2", param);
			return rv;
		}
	}

	public static byte[] test3()
	{
		if (InnerProvider.local_query())
		{
			Trace.T("Core Process");
			// The local branch returns 1024 * 512 = 524288 bytes, all zero.
			byte[] bytes_too_big = new byte[1024 * 512];
			return bytes_too_big;
		}
		else
		{
			Trace.T("Main Process");
			Bundle param = new Bundle();
			byte[] rv = RCSAppContext
					.getInstance()
					.getAidlManager()
					.getByteArrayByAidl(
							SimpleAidlTest.class.getName(),
							"test3", param);
			return rv;
		}
	}

	public static RCSGroup test4()
	{
		if (InnerProvider.local_query())
		{
			Trace.T("Core Process");
			RCSGroup group = new RCSGroup();
			group.groupId = 123456L;
			return group;
		}
		else
		{
			Trace.T("Main Process");
			Bundle param = new Bundle();
			RCSGroup rv = (RCSGroup) RCSAppContext
					.getInstance()
					.getAidlManager()
					.getParcelableByAidl(
							SimpleAidlTest.class.getName(),
							"test4", param);
			return rv;
		}
	}

	public static String testAnnotation(String s)
	{
		String text = "Main Process";
		if (InnerProvider.local_query())
		{
			text = "Core Process";
		}
		// For example, "hi" becomes "hi call in Main Process" when local_query returns false.
		s = s + " call in " + text;
		Trace.T(s);
		return s;
	}

	public static int testAidlFunc(int intParam, long longParam,
			byte byteParam,
			short shortParam, boolean booleanParam, float floatParam,
			double doubleParam,
			String stringParam, String[] stringArrayParam,
			List<String> stringListParam, List<RCSGroup> parcelableListParam, Bundle bundleParam,
			long[] longArrParam, RCSGroup parcelableParam, RCSGroup[] parcelableArrayParam)
	{
		// Returns 0 whatever the arguments.
		return 0;
	}
}
