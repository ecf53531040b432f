#!/usr/bin/env bash
# Links the packages of the build (a space-separated list of folders under src/main/java, "dir/**" for a
# folder with all its subfolders, "dir" for its own files only) into $1, the build's source folder.
set -euo pipefail
out=$1; shift
root=$(cd "$(dirname "$0")/.." && pwd)/src/main/java
rm -rf "$out"
for entry in $*; do
    dir=${entry%/\*\*}
    [ "$dir" = "$entry" ] && depth=(-maxdepth 1) || depth=()
    (cd "$root" && find "$dir" "${depth[@]}" -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r file; do
        mkdir -p "$out/$(dirname "$file")"
        ln -s "$root/$file" "$out/$file"
    done
done
