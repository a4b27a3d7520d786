#!/usr/bin/env bash
# Starts the app in its host (Robolectric): bash tools/start.sh [title of a tab or page of MasterViews]
cd "$(dirname "$0")/.." && mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.page="${1:-}" 2>&1 \
  | grep -v '^\[Robolectric\] WARN'
