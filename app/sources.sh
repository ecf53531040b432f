#!/usr/bin/env bash
# Links the packages of the build into $1, the build's source folder. The list (space-separated, folders
# under src/main/java) gives "dir" for a folder's own files, "dir/**" for a folder with its subfolders, and
# "!dir" or "!dir/**" to leave those out again.
set -euo pipefail
out=$1; shift
root=$(cd "$(dirname "$0")/.." && pwd)/src/main/java
rm -rf "$out"
files() {
    local dir=${1%/\*\*}
    [ "$dir" = "$1" ] && local depth=(-maxdepth 1) || local depth=()
    (cd "$root" && find "$dir" "${depth[@]}" -type f \( -name '*.java' -o -name '*.kt' \))
}
for entry in $*; do
    [[ $entry == !* ]] && continue
    files "$entry" | while read -r file; do
        mkdir -p "$out/$(dirname "$file")"
        ln -sf "$root/$file" "$out/$file"
    done
done
for entry in $*; do
    [[ $entry == !* ]] || continue
    files "${entry#!}" | while read -r file; do rm -f "$out/$file"; done
done
