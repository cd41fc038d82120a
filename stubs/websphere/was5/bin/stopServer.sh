#!/bin/sh
# Stand-in for WebSphere 5's stopServer, which can't be had here: nothing is stopped.
echo "stopServer $*: the stand-in installation has no server to stop"
