#!/bin/bash
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied the AARs to target/aars
# and jetifier-core to target/tools: unpack the AARs, jetify support-library classes, put all AAR classes in
# target/classes, merge manifests, aapt the resources, write R.java and Robolectric's test_config.properties,
# and make the back-end stand-in's keystore.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/../.."
T=target G=target/generated-sources/r
rm -rf $T/aar $G && mkdir -p $T/aar $G $T/classes $T/test-classes/com/android/tools
for a in $T/aars/*.aar; do unzip -q -o "$a" -d "$T/aar/$(basename "$a" .aar)"; done
rm -rf $T/aars                                      # the next build copies a fresh set
JARS=($T/aar/*/classes.jar $T/aar/*/libs/*.jar)
java src/build/Jetify.java $T/tools/jetifier-core.jar "${JARS[@]}"
for j in "${JARS[@]}"; do unzip -q -o "$j" -d $T/classes; done
java src/build/MergeManifests.java src/main/AndroidManifest.xml $T/AndroidManifest.xml $T/aar/*/AndroidManifest.xml
RES=() PKGS=(com.solrenor.gps)  # the gps files use an R of their own
for d in $T/aar/*; do
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt2-only syntax -> aapt v1 equivalents
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES+=(-S "$d/res")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M $T/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" -J $G -F $T/resources.ap_
# Library R classes: stubs whose nested classes extend the app R's (same ids; aapt's --extra-packages
# would write a 2.4 MB copy of R per package and javac would take 20 s longer).
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
sed -i 's/public static final class /public static class /' $G/${APP//.//}/R.java
TYPES=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' $G/${APP//.//}/R.java)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP" ] && continue
  [ -f src/main/java/${p//.//}/R.java ] && continue
  mkdir -p $G/${p//.//}
  { echo "package $p; public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done
    echo "}"; } > $G/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/$T/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
# The back-end stand-in's https certificate, named for its hosts; the test JVM trusts this keystore.
[ -f $T/backend.p12 ] || keytool -genkeypair -keystore $T/backend.p12 -storepass changeit -alias backend -keyalg RSA \
  -dname CN=backend -validity 3650 -ext SAN=dns:shop.example,dns:store.example,dns:api.example
