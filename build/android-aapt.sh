#!/usr/bin/env bash
# Android steps of the Maven build, run by exec-maven-plugin in generate-sources.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Before it, maven-dependency-plugin:copy-dependencies has copied every AAR that Maven
# resolved (transitively) to target/aar/main (compile+runtime scope) and target/aar/test
# (test scope only), in repository layout.
# 1. unzip each AAR to target/aar-unpacked/...
# 2. put its classes on the class path: unzip classes.jar (and libs/*.jar) into
#    target/classes (main AARs) or target/test-classes (test-only AARs)
# 3. aapt: R.java for the app package and for every AAR package that has an R class,
#    plus target/resources.ap_, the binary resources (and assets) that Robolectric loads.
# Needs: bash, unzip, aapt, android-framework-res (Debian packages).
set -euo pipefail
basedir=$1
target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
appres=$basedir/src/main/res
assets=$basedir/src/main/assets
gen=$target/generated-sources/aapt

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

res_args=()
packages=()

unpack() { # $1 = folder of copied AARs, $2 = output folder for their classes, $3 = main|test
  local from=$1 classes=$2 kind=$3 aar dir jar pkg
  if [ ! -d "$from" ]; then return 0; fi
  mkdir -p "$classes"
  while IFS= read -r aar; do
    dir=$target/aar-unpacked/${aar#"$target"/aar/}
    dir=${dir%.aar}
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        # aapt (v1) rejects two things that AAR values files (written for aapt2) contain:
        # the <id name=".."/> shorthand, and a format on a framework attr in a declare-styleable
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        # and a layout that names an id before the view that declares it (material's pickers)
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
      done
      rm -f "$classes/META-INF/MANIFEST.MF"
      touch "$dir/.done"
    fi
    # an AAR's code uses its own R class (not in classes.jar) iff its R.txt is not empty
    if [ "$kind" = main ] && [ -s "$dir/R.txt" ]; then
      if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done < <(find "$from" -name '*.aar' | sort)
}

unpack "$target/aar/main" "$target/classes" main
unpack "$target/aar/test" "$target/test-classes" test

# the project's own packages whose code uses their own R (build/r-packages.txt)
while IFS= read -r pkg; do packages+=("$pkg"); done < <(sed '/^\s*#/d; /^\s*$/d' "$basedir/build/r-packages.txt")

extra_args=()
if [ ${#packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi
asset_args=()
if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi

rm -rf "$gen"
mkdir -p "$gen"
echo "aapt: R for the app and ${#packages[@]} AAR packages; $(( ${#res_args[@]} / 2 )) AAR res folders"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  -S "$appres" "${res_args[@]}" \
  "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$gen" \
  -F "$target/resources.ap_"
