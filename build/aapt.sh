#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources):
#   bash build/aapt.sh <project basedir> <project build directory>
# Needs Debian's packages aapt, android-framework-res and unzip.
# 1. unzips every AAR that maven-dependency-plugin copied to
#    <build>/aars/<groupId>.<artifactId>-<version>.aar and puts its classes.jar (and
#    libs/*.jar) contents into <build>/classes, where javac and surefire see them;
# 2. runs aapt once over the app's res plus every AAR's res (app first, libraries
#    as overlays) to make R.java for the app and for each AAR's package, and the
#    resource apk <build>/resources.ap_ that Robolectric loads.
set -euo pipefail
base=${1:?basedir}
out=${2:?build dir}
framework=/usr/share/android-framework-res/framework-res.apk
aars="$out/aars"
classes="$out/classes"
gen="$out/generated-sources/r"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "aapt.sh: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$gen"
mkdir -p "$classes" "$gen"

res_args=(-S "$base/src/main/res")
packages=()
if [ -d "$aars" ]; then
  for aar in "$aars"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    # classes.jar and any libs/*.jar of the AAR
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    has_res=false
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      has_res=true
      res_args+=(-S "$dir/res")
    fi
    if $has_res || [ -s "$dir/R.txt" ]; then
      pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p')
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
fi

rm -f "$classes/META-INF/MANIFEST.MF"

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  "${assets[@]}" \
  "${extra[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"

# With a <permission> in the manifest aapt also writes Manifest.java for the app and every
# --extra-packages package. Drop any generated file that src/main/java already has by hand,
# or javac fails with "duplicate class".
( cd "$gen" && find . -name '*.java' ) | while read -r f; do
  if [ -f "$base/src/main/java/$f" ]; then rm -f "$gen/$f"; fi
done
