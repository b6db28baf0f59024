#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, compiles the app's and their resources with Debian's aapt
# (R classes into generated-sources/r, the resource package that Robolectric reads into
# resources.ap_) and unzips their classes onto the main and test class paths.
set -euo pipefail
target=$1 framework=$2 base=$(dirname "$target")
unpack() { # folder of .aar files, class output folder
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  done
}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
args=() packages=()
for dir in "$target"/aars/*/; do
  if [ -d "$dir/res" ]; then
    # aapt1 takes no <id name="x"/> shorthand
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
