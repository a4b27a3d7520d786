#!/usr/bin/env bash
# Compiles the whole tree (main and test) and lists the remaining errors, then their count per file.
cd "$(dirname "$0")/.."
errors=$(mvn -B -DskipTests test-compile 2>&1 | grep -E '^\[ERROR\] /.*\.(java|kt)' | sed "s#^\[ERROR\] $PWD/##" | sort -u)
echo "$errors"
echo "== errors per file =="
echo "$errors" | grep -oE '^[^:]+\.(java|kt)' | sort | uniq -c | sort -rn
echo "total: $(echo "$errors" | grep -c .)"
