#!/bin/sh
# Stand-in for WebSphere 5's startServer, which can't be had here: nothing is started.
echo "startServer $*: the stand-in installation has no server to start"
