#!/bin/sh
# Stand-in for WebSphere 4 AEs's stopServer, which can't be had here: it only reports the server it
# would stop.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
echo "stopServer: $WAS_HOME (the stand-in installation has no server to stop)"
