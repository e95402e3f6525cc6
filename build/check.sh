#!/usr/bin/env bash
# Developer check: compiles the whole tree (src/main/java and every stubs/ library folder but the server)
# against freshly generated R, without Maven, and writes javac's errors to the file named as $1
# (default target/check-errors.txt). Run `mvn -B -q generate-sources` once before, for the AAR classes.
# With KEEP=<dir> set, the classes, R and resource apk stay in that folder (build/test.sh uses it).
# Usage: bash build/check.sh [errors-file]
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:-target/check-errors.txt}
tmp=${KEEP:-$(mktemp -d)}
res=(); pkgs=(com.jcodecraeer.xrecyclerview)
for d in target/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$tmp/r" "$tmp/out"
if ! aapt package -f -m --auto-add-overlay -J "$tmp/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$tmp/resources.ap_" > "$out" 2>&1; then
  echo "aapt failed: see $out"; [ -n "${KEEP:-}" ] || rm -rf "$tmp"; exit 1
fi
find src/main/java "$tmp/r" -name '*.java' > "$tmp/srcs"
for s in stubs/*/; do [ "$(basename "$s")" = server ] || find "$s" -name '*.java' >> "$tmp/srcs"; done
grep -v -f <(sed -n 's|.*<exclude>\(.*\)</exclude>.*|/\1|p' pom.xml; echo '^$NONE') "$tmp/srcs" > "$tmp/srcs2"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -cp "target/classes:$(cat target/cp-jars.txt)" -d "$tmp/out" @"$tmp/srcs2" > "$out" 2>&1
rc=$?
echo "javac exit $rc; $(grep -c ': error:' "$out") errors in $out"
[ -n "${KEEP:-}" ] || rm -rf "$tmp"; exit $rc
