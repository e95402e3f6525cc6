#!/usr/bin/env bash
# Developer test run without Maven, in a folder of its own so that several can run at once:
# compiles the tree (build/check.sh), the server stand-in and src/test/java, then runs the named test classes
# under Robolectric. Needs target/cp-test.txt (mvn dependency:build-classpath -Dmdep.includeScope=test, .aar left out).
# Usage: bash build/test.sh com.jallario.kidstuff.login.LoginJobsTest [more classes...]
set -uo pipefail
cd "$(dirname "$0")/.."
w=$(mktemp -d /tmp/kidtest.XXXX)
KEEP=$w bash build/check.sh "$w/errors.txt" || { grep -A2 ': error:' "$w/errors.txt" | head -40; exit 1; }
mkdir -p "$w/test/com/android/tools"
cp -r target/test-classes/androidx "$w/test/" 2>/dev/null
javac -nowarn -encoding UTF-8 -proc:none -d "$w/test" -cp "$w/out:target/classes:$(cat target/cp-test.txt)" \
  $(find stubs/server src/test/java -name '*.java') > "$w/test-errors.txt" 2>&1 || { head -40 "$w/test-errors.txt"; exit 1; }
cp -r stubs/server/seed.json src/test/resources/. "$w/test/" 2>/dev/null
cat > "$w/test/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$w/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jallario.kidstuff
PROPS
java -Xmx3g --add-opens java.base/java.lang=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "$w/test:$w/out:target/classes:$(cat target/cp-test.txt)" \
  org.junit.runner.JUnitCore "$@" 2>&1 | tee "$w/run.log" | grep -vE '^\s+at (org\.junit|org\.robolectric\.internal|java\.base|sun\.|jdk\.)' | tail -${TAIL:-80}
echo "(full log: $w/run.log)"
