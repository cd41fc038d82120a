#!/bin/sh
# Stand-in for WebSphere 5's JspBatchCompiler, which can't be had here: it checks that the
# application is installed on the named cell and counts the JSP files it would compile.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
echo "JspBatchCompiler $*"
while [ $# -gt 1 ]; do
  case "$1" in
    -enterpriseapp.name) APP="$2";;
    -cell.name) CELL="$2";;
    -node.name) NODE="$2";;
    -server.name) SERVER="$2";;
  esac
  shift 2
done
DIR="$WAS_HOME/installedApps/$CELL/$APP.ear"
[ -d "$DIR" ] || { echo "Application $APP is not installed on cell $CELL"; exit 1; }
echo "`find "$DIR" -name '*.jsp' | wc -l` JSP files of $APP compiled for $NODE/$SERVER"
