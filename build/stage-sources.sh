#!/usr/bin/env bash
# Stages the sources that the build compiles, run by exec-maven-plugin in generate-sources.
#   $1 = ${project.basedir}   $2 = output folder (target/staged-sources)
# It copies src/main/java, less the files named in build/excluded.txt (the staged build: files that
# cannot compile yet, see the README), and the Java/Kotlin stand-ins of stubs/*/ (each a source root).
set -euo pipefail
basedir=$1
out=$2
mkdir -p "$out"
rsync -a --delete --delete-excluded --prune-empty-dirs \
  --exclude-from=<(grep -v '^\s*#' "$basedir/build/excluded.txt" | sed '/^\s*$/d; s#^src/main/java##') \
  --include='*/' --include='*.java' --include='*.kt' --exclude='*' \
  "$basedir/src/main/java/" "$out/"
for root in "$basedir"/stubs/*/; do
  [ -d "$root" ] || continue
  rsync -a --include='*/' --include='*.java' --include='*.kt' --exclude='*' "$root" "$out/"
done
# classes compiled earlier from a file that is now excluded must not stay visible to the compilers:
# clear the project's own classes (the packages of src/main/java and stubs/) before each compile
classes=$(dirname "$out")/classes
if [ -d "$classes" ]; then
  { (cd "$basedir/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) -printf '%h\n')
    for root in "$basedir"/stubs/*/; do
      [ -d "$root" ] && (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) -printf '%h\n')
    done; } | sort -u | while IFS= read -r dir; do
    rm -f "$classes/$dir"/*.class
  done
fi
