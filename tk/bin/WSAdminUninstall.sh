#!/bin/sh
# Removes the toolkit's application <webapp>demos from a WebSphere 5 installation through wsadmin.
# Usage: WSAdminUninstall.sh <WAS_HOME> <webapp>
exec "$1/bin/wsadmin.sh" -c "\$AdminApp uninstall $2demos"
