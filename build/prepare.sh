#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml, exec "prepare"). Argument: the build directory.
# 1. Unpacks every AAR that Maven copied to <build>/aar: classes.jar (and libs/*.jar) into <build>/classes, res/ for aapt.
# 2. aapt builds one resource table from both parts and the AARs, writes every R package the code imports
#    to <build>/generated-sources/r and the resource apk that Robolectric loads.
# 3. Lays out the sources that build under <build>/src/<folder>: every file of 001_com, 002_com and stubs but those
#    on the pom's exclude list (property build.excluded), so that javac's source path cannot pull an excluded file back in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/res-apk" "$T/test-classes/com/android/tools"

# 1. AARs
aar_res=() aar_pkgs=()
for a in "$T"/aar/*.aar; do
  [ -e "$a" ] || continue
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$T/classes" || true; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$T/classes" || true; }; done
    touch "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aar_res+=(-S "$d/res")
    aar_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$T"/aar-test/*.aar; do
  [ -e "$a" ] || continue
  unzip -p "$a" classes.jar > "$T/c.jar" && { unzip -qo "$T/c.jar" -d "$T/test-classes" || true; }
done
rm -f "$T/c.jar"

# 2. Resources. The R packages that the code imports or uses from its own package; the first commit's own R.java
#    files (com.obvalin.teatalkavsdk, com.obvalin.cakecalllib, com.velnotra.ent.jump.lib.clipboard/contact) stay as written.
r_pkgs=(com.bratarex.library com.symetor.fintech.app.productions.bjtga com.syvonix.lib.applet
  com.velnotra.platform.jump.lib.trace com.obvalin.cake.uikit io.rong.imkit com.symetor.cloudauthentication
  renvevex.ccb.llbt.walletlibrary renvevex.ccb.llbt.ccbpaylibrary com.symetor.fintech.commons.base
  com.cydetia.mobile.framework com.syvonix.mop.plugins com.syvonix.mop.contact com.symetor.jump.api com.ralmetra
  com.zalrivel.pullchat com.symetor.fintech.commons.picture.scan com.symetor.fintech.app.commons.authv18
  com.symetor.fintech.app.commons.appupdate com.symetor.fintech.commons.map com.symetor.fintech.commons.map.baidu
  com.velnotra.platform.jump.engine.fin com.alipay.user.mobile.security.ui)
extra=$(IFS=:; echo "${r_pkgs[*]}:${aar_pkgs[*]}" | tr ' ' ':')
res=() assets=()
for p in 002_com 001_com; do
  [ -d $p/src/main/res ] && res+=(-S $p/src/main/res)
  [ -d $p/src/main/assets ] && assets+=(-A $p/src/main/assets)
done
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M 002_com/src/main/AndroidManifest.xml \
  "${res[@]}" "${aar_res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$T/res-apk/resources.ap_" \
  -P "$T/res-apk/public.xml"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/res-apk/resources.ap_" \
  "$PWD/002_com/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
# The services app's own resource apk: its manifest, and 001_com's resources before 002_com's where both hold a name.
# Every id stays as in the table above (one R for both): its public ids, and each id that only the other side's layouts make.
P=$T/res-apk/pin/values && rm -rf "$T/res-apk/pin" && mkdir -p "$P"
grep -v 'name="\$' "$T/res-apk/public.xml" > "$P/public.xml"
{ echo '<resources>'; sed -n 's/.*type="id" name="\([^"]*\)".*/<item type="id" name="\1"\/>/p' "$P/public.xml"; echo '</resources>'; } \
  > "$P/ids_pinned.xml"
ok=
for i in 1 2 3 4; do
  aapt package -f --auto-add-overlay -M 001_com/src/main/AndroidManifest.xml -S 001_com/src/main/res -S 002_com/src/main/res \
    "${aar_res[@]}" -S "$T/res-apk/pin" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/res-apk/services.ap_" > "$T/res-apk/services.log" 2>&1 && { ok=1; break; }
  # resources that aapt makes itself (nested drawables) are named in the table but not defined in the sources: unpin them
  sed -n 's#.*Public symbol [a-z]*/\([^ ]*\) declared here is not defined.*#name="\1"#p' "$T/res-apk/services.log" > "$T/res-apk/undef"
  [ -s "$T/res-apk/undef" ] || { cat "$T/res-apk/services.log"; exit 1; }
  grep -v -F -f "$T/res-apk/undef" "$P/public.xml" > "$P/p" && mv "$P/p" "$P/public.xml"
done
[ -n "$ok" ] || { cat "$T/res-apk/services.log"; exit 1; }
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/res-apk/services.ap_" \
  "$PWD/001_com/src/main/AndroidManifest.xml" > "$T/test-classes/services_test_config.properties"

# The host's stand-in for the vendor's native library llvminteractive (stubs/src/main/native), on java.library.path.
mkdir -p "$T/native" && gcc -shared -fPIC -o "$T/native/libllvminteractive.so" stubs/src/main/native/llvminteractive.c

# 3. Sources that build
sed -n '/<build.excluded>/,/<\/build.excluded>/p' pom.xml | grep -v 'build.excluded>' | sed 's/^ *//; s/ *$//' | grep . \
  > "$T/excluded.txt" || true
for p in 001_com 002_com stubs; do
  rm -rf "$T/src/$p" && mkdir -p "$T/src/$p"
  [ -d $p/src/main/java ] && cp -a "$p/src/main/java/." "$T/src/$p/"
done
while read -r f; do
  case $f in
    */\*\*) rm -rf "$T/src/${f%/\*\*}" ;;
    *) rm -f "$T/src/$f" ;;
  esac
done < <(sed 's#/src/main/java/#/#' "$T/excluded.txt")
