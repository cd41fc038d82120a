#!/bin/sh
# Stand-in for the WebSphere SDK for Web Services' appserver command, which can't be had here:
#   install <ear> {-server <server> ...}   installs the EAR on the SDK's application server
#   uninstall <application>                 removes it
#   start | stop                            nothing is run
# Installs and removals are carried out on the files under appserver/ by its wsadmin stand-in.
SDK=`cd \`dirname $0\`/.. && pwd`
case "$1" in
  install) exec "$SDK/appserver/bin/wsadmin.sh" -c "\$AdminApp install $2 $3";;
  uninstall) exec "$SDK/appserver/bin/wsadmin.sh" -c "\$AdminApp uninstall $2";;
  *) echo "appserver $*: the stand-in SDK has no server to $1";;
esac
