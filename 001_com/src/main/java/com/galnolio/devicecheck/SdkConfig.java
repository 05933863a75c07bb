/*
 * Holds a name and a static instance field. getInstance returns the shared object from a native
 * call under the class lock.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

public class SdkConfig {

	public static SdkConfig instance;

	public String name;

	public SdkConfig() {

	}

	public static synchronized SdkConfig getInstance() {
		return (SdkConfig)JniLib1653468037.cL(28);
	}

}
