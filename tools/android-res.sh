#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources (see pom.xml):
#  1. unpacks every AAR Maven resolved into target/aar/<artifactId-version>/
#     and puts its classes.jar (+ libs/*.jar) on the class path by extracting it into
#     target/classes (compile-scope AARs) or target/test-classes (test-only AARs,
#     e.g. androidx.test:monitor brought by Robolectric);
#  2. runs Debian's aapt (aapt 1) once over the app's res and every AAR's res, making
#     R.java for the app package and for each AAR that has resources (their classes
#     need android.support.v7.appcompat.R etc., which an AAR does not ship), and the
#     binary resource apk target/resources.ap_ that Robolectric loads.
# Usage: android-res.sh <basedir> <target dir> <main-aar-list> <test-aar-list> <app package>
set -euo pipefail
BASEDIR=$1; TARGET=$2; MAIN_LIST=$3; TEST_LIST=$4; APP_PKG=$5
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_
STAMP=$TARGET/aapt.stamp

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# extract <zip> <dest dir>: unzip if present, else the JDK's jar tool
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qq -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# unpack <list file written by dependency:build-classpath> <classes dir>; prints AAR names in list order
unpack() {
  local list=$1 dest=$2 aar name dir jar
  mkdir -p "$dest/META-INF/aars"
  [ -s "$list" ] || return 0
  { tr ':' '\n' < "$list"; echo; } | while read -r aar; do
    case "$aar" in *.aar) ;; *) continue ;; esac
    # the group's last part too: android.arch.core and android.arch.lifecycle both have runtime-1.1.1
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar); dir=$AAR_DIR/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"; touch "$dir/.unpacked"
    fi
    # the marker lives in the classes dir, so it goes away with it
    if [ ! -f "$dest/META-INF/aars/$name" ]; then
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then extract "$jar" "$dest"; fi
      done
      touch "$dest/META-INF/aars/$name"
    fi
    echo "$name"
  done
}

MAIN_AARS=$(unpack "$MAIN_LIST" "$TARGET/classes")
unpack "$TEST_LIST" "$TARGET/test-classes" >/dev/null

# -S order = overlay priority, highest first: the app, then the AARs in Maven's
# dependency order (a library before the libraries it depends on).
RES_ARGS=(-S "$APP_RES"); PKGS=""
for name in $MAIN_AARS; do
  dir=$AAR_DIR/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ "$pkg" != "$APP_PKG" ]; then PKGS="$PKGS${PKGS:+:}$pkg"; fi
  fi
done
ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS=(-A "$APP_ASSETS"); fi

# Skip aapt when nothing changed since the last run.
APP_R=$GEN/$(echo "$APP_PKG" | tr . /)/R.java
INPUTS=("$MANIFEST" "$APP_RES" "$MAIN_LIST"); [ -d "$APP_ASSETS" ] && INPUTS+=("$APP_ASSETS")
if [ -f "$APK" ] && [ -f "$APP_R" ] && [ -f "$STAMP" ] \
   && [ -z "$(find "${INPUTS[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "aapt: up to date"; exit 0
fi
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$PKGS" \
  -J "$GEN" -F "$APK"
touch "$STAMP"
echo "aapt: R for $APP_PKG${PKGS:+:$PKGS}; resource apk $APK"
