/*
 * An extension made of exactly two files, one .dex and one native library, plus a JSON config,
 * each wrapped in a Loadable that remembers its check result. The constructor sorts the two file
 * names into dexLoadable and soLoadable. Loading and the state queries are answered natively.
 * compareVersion reads the versions of both files in two modules to tell whether they differ.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ExtensionModule implements Extension {

	/**
	 * Not final, so the host can be replaced after construction.
	 */
	public ExtensionHost host;

	public final String pathName;
	public final String baseDir;

	public final FileLoadable dexLoadable;
	public final FileLoadable soLoadable;

	public final JsonLoadable configLoadable;

	/**
	 * state starts at 0, checked starts from the enabled argument, and lastError starts null.
	 */
	public int state;
	public boolean checked;
	public String lastError;

	public final String label;

	public ExtensionModule(ExtensionHost host, String apkPath, String baseDir, String configName,
			List<String> fileNames, boolean enabled, String label) {
		this.host = host;
		this.baseDir = baseDir;
		this.label = label;
		this.pathName = apkPath;
		// Any count other than two throws before the loadables are built.
		if (fileNames.size() != 2) {
			throw new RuntimeException("invalid number of loadable files");
		}

		// index of the .dex entry; the other one is the native library
		int flagIndex = !fileNames.get(0).endsWith(".dex") ? 1 : 0;

		// FileLoadable is an inner class that reads baseDir, so baseDir must be assigned before
		// these lines. Example: ["lib.so","main.dex"] gives flagIndex 1, so main.dex becomes the
		// dex file and lib.so the native one.
		this.dexLoadable = new FileLoadable(fileNames.get(flagIndex),
				fileNames.get(flagIndex));
		this.soLoadable = new FileLoadable(fileNames.get(1 - flagIndex),
				fileNames.get(1 - flagIndex));
		this.configLoadable = new JsonLoadable(configName);

		this.state = 0;
		this.checked = enabled;
		this.lastError = null;
	}

	public void load() {
		JniLib1653468037.cV(this, 57);
	}

	public boolean isLoaded() {
		return JniLib1653468037.cZ(this, 60);
	}

	public boolean isSameAs(Extension ext) {
		return JniLib1653468037.cZ(this, ext, 61);
	}

	public boolean isValid() {
		return JniLib1653468037.cZ(this, 62);
	}

	public boolean isInstalled() {
		return JniLib1653468037.cZ(this, 63);
	}

	public boolean isOptimized() {
		return JniLib1653468037.cZ(this, 64);
	}

	public boolean isReady() {
		return JniLib1653468037.cZ(this, 65);
	}

	public final boolean checkName(String item, int nameOffset) {
		return JniLib1653468037.cZ(this, item, nameOffset, 59);
	}

	public final boolean checkSource(NamedSource source, String tail, int posOffset) {
		return JniLib1653468037.cZ(this, source, tail, posOffset, 58);
	}

	// Returns 10010 when both versions are known and differ, otherwise 10013
	public int compareVersion(Extension other) {
		// Only another ExtensionModule is compared. If checkName fails, if either module has a
		// version of -1 on either file, or if both pairs are equal, the result is 10013. Example:
		// this module (dex 3, so 5) against another (dex 3, so 6) gives 10010, because the native
		// versions differ.
		if (checkName("compare", 2)) {
			if (other instanceof ExtensionModule) {
				ExtensionModule pm = (ExtensionModule) other;
				int ver = this.dexLoadable.version();
				int xver = this.soLoadable.version();
				int pver = pm.dexLoadable.version();
				int pxver = pm.soLoadable.version();
				String msg = String.format(Locale.CHINA,
						"Extension version comparing<%s>(so : %d, java : %d), <%s>(so : %d, java : %d)",
						this.label, xver, ver,
						pm.label, pxver, pver);
				if ((ver == -1 || xver == -1 || pver == -1 || pxver == -1)
						|| (ver == pver && xver == pxver))
					return 10013;
				return 10010;
			} else {
				return 10013;
			}
		} else {
			return 10013;
		}
	}

	/**
	 * Config wrapper. The cache file and parsed metadata start null, and validity comes from a
	 * native check.
	 */
	public class JsonLoadable extends Loadable {

		public String rawJson;

		public final String name;

		public String cacheFile;

		public JSONObject meta;

		public JsonLoadable(String name) {
			this.name = name;
			this.cacheFile = null;
			this.meta = null;
		}

		@Override
		public boolean check() {
			return JniLib1653468037.cZ(this, 39);
		}

	}

	/**
	 * Base class for one checkable file: checked records whether check has run, and valid holds
	 * its outcome.
	 */
	public abstract static class Loadable {

		public boolean checked;
		public boolean valid;

		public Loadable() {
			this.checked = false;
			this.valid = false;
		}

		public abstract boolean check();

		// Runs the check once and caches its result
		public boolean isValid() {
			// A false result is cached too, so a failed check is not retried unless checked is
			// reset.
			if (!this.checked) {
				this.valid = this.check();
				this.checked = true;
			}
			return this.valid;
		}

	}

	public class FileLoadable extends Loadable {

		public final String name;

		public String path;

		public String cacheFile;

		public final String optDir;

		/**
		 * Rejects names that end in neither .so nor .dex. path is kept as given, while name and
		 * optDir are built under the enclosing module's baseDir. Example: baseDir "/d" and
		 * "main.dex" give "/d/main.dex" and "/d/.opt".
		 */
		public FileLoadable(String path, String name) {
			if (!(name.endsWith(".so") || name.endsWith(".dex"))) {
				throw new RuntimeException("loadable name invalid : " + name);
			}
			this.name = String.format("%s/%s", baseDir, name);
			this.optDir = String.format("%s/%s", baseDir, ".opt");
			this.path = path;
		}

		@Override
		public boolean check() {
			return JniLib1653468037.cZ(this, 40);
		}

		public int version() {
			return JniLib1653468037.cI(this, 43);
		}

		public final boolean isFinal() {
			return JniLib1653468037.cZ(this, 42);
		}

		public boolean isNewerThan(FileLoadable fl) {
			return JniLib1653468037.cZ(this, fl, 41);
		}

	}

	/**
	 * A source that has a name and can report whether it is available. checkSource takes one of
	 * these.
	 */
	public interface NamedSource {

		String getName();

		boolean isAvailable();

	}

	/**
	 * The name starts null and is returned exactly as stored. Availability is decided natively.
	 */
	public static class FieldSource implements NamedSource {

		public final ExtensionModule module;

		public String name;

		public FieldSource(ExtensionModule m) {
			this.module = m;
			this.name = null;
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public boolean isAvailable() {
			return JniLib1653468037.cZ(this, 38);
		}
	}

	/**
	 * Both the name and availability are computed natively on every call.
	 */
	public static class NativeSource implements NamedSource {
		public final ExtensionModule module;

		public NativeSource(ExtensionModule m) {
			this.module = m;
		}

		@Override
		public String getName() {
			return (String)JniLib1653468037.cL(this, 36);
		}

		@Override
		public boolean isAvailable() {
			return JniLib1653468037.cZ(this, 37);
		}
	}
}
