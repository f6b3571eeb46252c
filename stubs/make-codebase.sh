#!/usr/bin/env bash
# Builds the demo code base (stand-in for a client's) into target/codebase: c4v4_disc.sgz with
# codebase/version.xml, and demo.sgz with the stand-in delegate demo.Demo and its text.
# Needs the built 001_boot/target/001_boot.jar.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target/codebase
rm -rf "$out"
mkdir -p "$out/classes/demo"
javac -nowarn --release 8 -cp "$root/001_boot/target/001_boot.jar" -d "$out/classes" \
  "$root/stubs/codebase/demo/Demo.java"
cp "$root/stubs/codebase/demo/Demo.txt" "$out/classes/demo/"
java "$root/stubs/SgzPack.java" "$out/demo.sgz" "$out/classes" demo/Demo.class demo/Demo.txt
java "$root/stubs/SgzPack.java" "$out/c4v4_disc.sgz" "$root/stubs/codebase" version.xml
echo "code base: file:$out/"
