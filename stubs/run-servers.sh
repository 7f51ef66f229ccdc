#!/bin/sh
# Runs the stand-in servers (HTTP back end on 80/443 and the IM server on 10000; needs root) from
# the project root. Usage: stubs/run-servers.sh <classpath with the compiled stubs and Gson>
cd "$(dirname "$0")/.." && exec java -cp "$1" stubs.backend.Backend
