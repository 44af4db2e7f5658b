#!/usr/bin/env bash
# The start: builds, then runs the app under Robolectric with this shell's stdin as the Dart side
# (start.DartSide in stubs/java says which lines it reads). With a class name first, it runs that
# example instead (start.SpeechLibExample) with the arguments that follow.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" "${1:-start.DartSide}" "${@:2}"
