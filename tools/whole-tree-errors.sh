#!/usr/bin/env bash
# Compiles the whole tree with nothing excluded and lists the remaining errors, then their count per file.
# Kotlin through Maven (profile whole-tree), then every Java file with javac against the built classes.
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile >/dev/null 2>&1
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
errors=$( { mvn -B -Pwhole-tree process-sources 2>&1 | grep -E '^\[ERROR\] .*\.kt' | sed 's#^\[ERROR\] .*staged-src/#src/main/java/#'
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out" -cp "$(cat target/cp.txt):target/classes" \
    $(find src/main/java stubs target/generated-sources/r -name '*.java') 2>&1 | grep -E '^(src|stubs)/.*: error:'; } | sort)
rm -rf "$out"
mvn -q -B process-sources >/dev/null 2>&1
echo "$errors"
echo "== errors per file =="
echo "$errors" | grep -oE '^[^:]+\.(java|kt)' | sort | uniq -c | sort -rn
echo "total: $(echo "$errors" | grep -c .)"
