#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric.
#   bash build.sh test          fetch, make R, compile, run every test
#   bash build.sh start         launch the app as the launcher does and print the screen shown
#   bash build.sh compile       up to the compiled classes
# Extra arguments go to Maven (e.g. -Dtest=MainActivityTest).
set -euo pipefail
cd "$(dirname "$0")"
goal=${1:-test}; shift || true

if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# The libraries are taken apart once; BUILD_DIR (default target) holds the rest of a build.
if [ ! -f target/android-libs.jar ] || [ deps/pom.xml -nt target/android-libs.jar ] || [ deps/prepare.py -nt target/android-libs.jar ]; then
  mvn -q -B -f deps/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/target/deps"
  python3 deps/prepare.py .
fi
out=$(realpath -m "${BUILD_DIR:-target}")

gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/test-config/com/android/tools"
res_args=(-S src/main/res)
for d in target/aar-res/*/res; do res_args+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(cat target/aar-packages.txt)" -F "$out/app.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jf.camera.beautyshow
PROPS

case "$goal" in
  compile) mvn -B -q test-compile -Dbuild.dir="$out" "$@" ;;
  test) mvn -B test -Dbuild.dir="$out" "$@" ;;
  start) mvn -B -q test -Dbuild.dir="$out" -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" ;;
  *) echo "unknown goal $goal" >&2; exit 2 ;;
esac
