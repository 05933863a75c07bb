#!/usr/bin/env bash
# Build step run by Maven in compile (pom.xml, exec "kotlinc"), before javac. Arguments: the build directory, the Kotlin
# compiler's jars, the compile class path. kotlinc reads the Java sources and writes its classes to a folder of its own
# (with the module's output folder, which holds the unpacked AAR classes, as -d it cannot see the AARs' nested classes);
# they are then copied into <build>/classes, where javac and the tests find them.
set -euo pipefail
T=$1 JARS=$2 CP=$3
rm -rf "$T/kotlin-classes"
java -Xmx3g -cp "$JARS" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -language-version 1.9 -api-version 1.9 \
  -Xsuppress-version-warnings -Xnullability-annotations=@android.annotation:warn -jvm-target 1.8 -no-stdlib -no-reflect \
  -d "$T/kotlin-classes" -cp "$CP" "$T/src/001_com" "$T/src/002_com" "$T/src/stubs" "$T/generated-sources/r"
cp -a "$T/kotlin-classes/." "$T/classes/"
