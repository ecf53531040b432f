#!/usr/bin/env bash
# Unpacks the AARs copied into $1/aars: classes (classes.jar, libs/*.jar) into $1/classes, resources into
# $1/aar/<name>/res (rewritten where aapt1 rejects aapt2 syntax), and lists for aapt:
# $1/aar/res-dirs.txt (dependents before dependencies) and $1/aar/packages.txt (each AAR's package).
set -euo pipefail
target=$1
out=$target/aar
stamp=$out/.done
if [ -f "$stamp" ] && [ -z "$(find "$target/aars" -newer "$stamp" -name '*.aar')" ]; then exit 0; fi
rm -rf "$out" "$target/test-aar-classes"; mkdir -p "$out" "$target/classes"
# Higher first: a library that builds on others comes before them (its resources win in the overlay).
order="material appcompat-resources appcompat viewpager2 recyclerview swiperefreshlayout coordinatorlayout \
transition fragment activity cardview"
rank() { local i=0; for n in $order; do [[ $1 == $n-[0-9]* ]] && { echo $i; return; }; i=$((i+1)); done; echo 99; }
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    if [[ $name == monitor-* ]]; then unzip -q -o "$aar" classes.jar -d "$out/$name" && unzip -q -o "$out/$name/classes.jar" -d "$target/test-aar-classes"; continue; fi
    dir=$out/$name
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || true; }; done
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/packages.txt"
    if [ -d "$dir/res" ]; then
        rm -rf "$dir"/res/*-v3[0-9]*
        find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
            s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        echo "$(rank "$name") $dir/res" >> "$out/res-dirs.unsorted"
    fi
done
sort -n -k1,1 "$out/res-dirs.unsorted" | cut -d' ' -f2- > "$out/res-dirs.txt"
touch "$stamp"
