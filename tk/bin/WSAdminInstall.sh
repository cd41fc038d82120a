#!/bin/sh
# Installs the toolkit's EAR (TK_HOME/<webapp>.ear) on a WebSphere 5 server through wsadmin,
# with default bindings. Usage: WSAdminInstall.sh <WAS_HOME> <webapp> <server>
TK_HOME=`cd \`dirname $0\`/.. && pwd`
exec "$1/bin/wsadmin.sh" -c "\$AdminApp install $TK_HOME/$2.ear {-server $3 -usedefaultbindings}"
