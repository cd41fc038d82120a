#!/bin/sh
# Stand-in for WebSphere 4 AEs's startServerBasic, which can't be had here: it only reports the extension
# folders it would start the server with. The toolkit writes ettk_startServerBasic.sh from it.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
WAS_EXT_DIRS=$WAS_HOME/lib
echo "startServerBasic: -Dws.ext.dirs=$WAS_EXT_DIRS (the stand-in installation has no server to start)"
