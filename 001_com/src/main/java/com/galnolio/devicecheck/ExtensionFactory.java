/*
 * Builds extension objects. The three createExtension overloads, which differ in whether files
 * come from an asset manager, a path, or a package name plus a path, are built natively with their
 * own selectors. createRemote builds a downloadable entry in Java from a RemoteExtension source.
 */
package com.galnolio.devicecheck;

import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1653468037;

import java.util.List;

public class ExtensionFactory {

	public Extension createExtension(String baseDir, List<String> fileNames, String pathName, String label, AssetManager assetManager, String configName) {
		return (Extension)JniLib1653468037.cL(this, baseDir, fileNames, pathName, label, assetManager, configName, 67);
	}

	public Extension createExtension(String baseDir, List<String> fileNames, String pathName, String label, String path, String configName) {
		return (Extension) JniLib1653468037.cL(this, baseDir, fileNames, pathName, label, path, configName, 68);
	}

	public Extension createExtension(String baseDir, List<String> fileNames, String pathName, String label,
							 String pkgName, String path, String configName) {
		return (Extension)JniLib1653468037.cL(this, baseDir, fileNames, pathName, label, pkgName, path, configName, 69);
	}

	/**
	 * A candidate fetched from one download server: the server is asked (configName names the
	 * request) for the client upgrade, and the files are kept under dir.
	 */
	public ExtensionEntry createRemote(String abi, List<String> fileNames, String dir, String configName, String url, String appId, String clientId) {
		// RemoteExtension receives url, configName, clientId and appId in that order, which
		// differs from this method's parameter order. Keep the order when editing.
		RemoteExtension source = new RemoteExtension(url, configName, clientId, appId, fileNames);
		// The entry pairs the remote source with the ABI, the file names and the target directory.
		return new ExtensionEntry(source, abi, fileNames, dir);
	}
}
