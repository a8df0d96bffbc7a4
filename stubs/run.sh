#!/bin/sh
# Stand-in for the IM service's web API, written for this project's tests and manual runs (not the real service).
# run.sh: compiles stubs/java (JDK only) into target/imstub/classes and runs one of its programs.
#   stubs/run.sh [options]            start the stand-in (imstub.ImStub; options as in ImStub.java)
#   stubs/run.sh certs                only make target/imstub/{server.p12,truststore.p12,hosts}; print client JVM options
#   stubs/run.sh peer UIN PASSWORD [COMMAND]   the second user (imstub.Peer), with the client JVM options
set -e
cd "$(dirname "$0")/.."
out=target/imstub/classes
mkdir -p "$out"
javac -d "$out" stubs/java/imstub/*.java
case "$1" in
  certs) shift; exec java -cp "$out" imstub.Certs target/imstub "$@" ;;
  peer) shift; exec java $(java -cp "$out" imstub.Certs target/imstub) -cp "$out" imstub.Peer "$@" ;;
  *) exec java -cp "$out" imstub.ImStub "$@" ;;
esac
