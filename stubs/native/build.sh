#!/bin/bash
# Builds the C stand-ins for the JNI libraries (stubs/native/*.c) into lib<name>.so.
# Usage: build.sh <JDK home> <output folder>
set -e
jdk="$1"; out="$2"
mkdir -p "$out"
for src in "$(dirname "$0")"/*.c; do
    [ -e "$src" ] || continue
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -I"$(dirname "$0")" \
        -o "$out/lib$name.so" "$src"
done
