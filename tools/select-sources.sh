#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources). Builds target/src-main, the source root that Maven compiles:
# a tree of symlinks to src/main/java, less the first-commit files listed in tools/excluded-sources.txt
# (files that do not compile yet; the list only shrinks, and the README says why each is still out).
set -euo pipefail
BASE=$1 TARGET=$2
OUT=$TARGET/src-main
rm -rf "$OUT"; mkdir -p "$TARGET"
cp -rs "$BASE/src/main/java" "$OUT"
n=0
while IFS= read -r f; do
  f=${f%%#*}; f=$(echo "$f" | xargs)
  [ -z "$f" ] && continue
  if [ -d "$OUT/$f" ]; then rm -rf "${OUT:?}/$f"; else rm -f "$OUT/$f"; fi
  n=$((n+1))
done < "$BASE/tools/excluded-sources.txt"
echo "select-sources: $(find "$OUT" -type l | wc -l) source files, $n exclusion entries"
