#!/bin/sh
# Starts the stand-in servers by hand: the HTTP back end on 127.0.0.1:80 and :443 and the IM server
# on :10000 (needs root). "stubs/run-servers.sh peer HOST PORT MYID MYNAME TOID TEXT" runs the peer
# tool instead. Uses the classes that `mvn test-compile` makes.
cd "$(dirname "$0")/.." || exit 1
[ -d target/test-classes/stubs ] || mvn -q -B test-compile || exit 1
cp="target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
if [ "$1" = peer ]; then
    shift
    exec java -Djdk.net.hosts.file=stubs/server/hosts -cp "$cp" stubs.im.ImPeer "$@"
fi
exec java -cp "$cp" stubs.backend.Backend
