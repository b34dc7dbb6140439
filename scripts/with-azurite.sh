#!/bin/bash
# Runs the given command with Azurite, the blob storage stand-in, listening on 127.0.0.1:10000
# (stubs/azurite; `npm ci` there first). An Azurite already listening there is used as it is.
# Either way the seed's zone container is made publicly readable first, as on the real account.
set -u
cd "$(dirname "$0")/.."
if ! (exec 3<>/dev/tcp/127.0.0.1/10000) 2>/dev/null; then
    mkdir -p target/azurite
    stubs/azurite/node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 \
        --location target/azurite --skipApiVersionCheck --loose --silent > target/azurite.log 2>&1 &
    pid=$!
    trap 'kill $pid 2>/dev/null' EXIT
    for i in $(seq 50); do
        (exec 3<>/dev/tcp/127.0.0.1/10000) 2>/dev/null && break
        sleep 0.2
    done
fi
node stubs/azurite/public-zone.js || exit 1
"$@"
