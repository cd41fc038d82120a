#!/bin/sh
# Stand-in for WebSphere 5's wsadmin scripting client, which can't be had here. It carries out
#   -c "$AdminApp install <ear> {-server <server> ...}"   lays the EAR out under
#      installedApps/<cell>/<application>.ear (each WAR expanded), writes the application's
#      deployment.xml and lists it on the server in serverindex.xml; an EAR without a web
#      module that its application.xml names is refused
#   -c "$AdminApp uninstall <application>"                takes all of that away again
# on this installation's files. The application is named by the EAR's display-name.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
while [ $# -gt 0 ]; do
  case "$1" in
    -c) CMD="$2"; shift;;
    -username|-password) shift;;
  esac
  shift
done
echo "wsadmin: $CMD"
set -- `echo "$CMD" | tr -d '{}'`
CELL=`ls "$WAS_HOME/config/cells" | head -1`
NODE=`ls "$WAS_HOME/config/cells/$CELL/nodes" | head -1`
INDEX="$WAS_HOME/config/cells/$CELL/nodes/$NODE/serverindex.xml"
case "$2" in
install)
  EAR="$3"; SERVER=server1
  [ "$4" = "-server" ] && SERVER="$5"
  [ -f "$EAR" ] || { echo "No EAR file $EAR"; exit 1; }
  TMP=`mktemp -d`
  (cd "$TMP" && "$WAS_HOME/java/bin/jar" xf "$EAR")
  for MOD in `sed -n 's:.*<web-uri>\(.*\)</web-uri>.*:\1:p' "$TMP/META-INF/application.xml"`; do
    [ -f "$TMP/$MOD" ] || { echo "Module $MOD named in $EAR is missing"; rm -rf "$TMP"; exit 1; }
  done
  APP=`sed -n 's:.*<display-name>\(.*\)</display-name>.*:\1:p' "$TMP/META-INF/application.xml" | head -1`
  DEST="$WAS_HOME/installedApps/$CELL/$APP.ear"
  [ -d "$DEST" ] && { echo "Application $APP already exists"; rm -rf "$TMP"; exit 1; }
  mkdir -p "$DEST" && cp -r "$TMP/." "$DEST" && rm -rf "$TMP"
  for WAR in "$DEST"/*.war; do
    [ -f "$WAR" ] || continue
    mv "$WAR" "$WAR.zip" && mkdir "$WAR" && (cd "$WAR" && "$WAS_HOME/java/bin/jar" xf "$WAR.zip") && rm "$WAR.zip"
  done
  DEP="$WAS_HOME/config/cells/$CELL/applications/$APP.ear/deployments/$APP"
  mkdir -p "$DEP"
  cat > "$DEP/deployment.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<deployment name="$APP">
  <deployedObject binariesURL="$DEST" classloaderMode="PARENT_FIRST">
    <targetMapping cell="$CELL" node="$NODE" server="$SERVER"/>
  </deployedObject>
</deployment>
XML
  sed -i "/serverName=\"$SERVER\"/a\\    <deployedApplications>$APP.ear/deployments/$APP</deployedApplications>" "$INDEX"
  echo "Application $APP installed on $CELL/$NODE/$SERVER";;
uninstall)
  APP="$3"
  [ -d "$WAS_HOME/installedApps/$CELL/$APP.ear" ] || { echo "Application $APP is not installed"; exit 1; }
  rm -rf "$WAS_HOME/installedApps/$CELL/$APP.ear" "$WAS_HOME/config/cells/$CELL/applications/$APP.ear"
  sed -i "/<deployedApplications>$APP.ear\//d" "$INDEX"
  echo "Application $APP uninstalled";;
*)
  echo "Unknown command: $CMD"; exit 1;;
esac
