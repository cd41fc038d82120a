#!/bin/sh
# Stand-in for WebSphere 4's SEAppInstall, which can't be had here. It carries out
#   -install <ear> ...           lays the EAR out under installedApps/<ear file name>, each WAR expanded
#                                (an EAR without a web module that its application.xml names is refused)
#   -uninstall <application> ... removes the installed EAR whose display-name is the application
# on this installation's files.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
echo "SEAppInstall $*"
case "$1" in
-install)
  [ -f "$2" ] || { echo "No EAR file $2"; exit 1; }
  DEST="$WAS_HOME/installedApps/`basename "$2"`"
  rm -rf "$DEST" && mkdir -p "$DEST" && (cd "$DEST" && "$WAS_HOME/java/bin/jar" xf "$2")
  for MOD in `sed -n 's:.*<web-uri>\(.*\)</web-uri>.*:\1:p' "$DEST/META-INF/application.xml"`; do
    [ -f "$DEST/$MOD" ] || { echo "Module $MOD named in $2 is missing"; rm -rf "$DEST"; exit 1; }
  done
  for WAR in "$DEST"/*.war; do
    [ -f "$WAR" ] || continue
    mv "$WAR" "$WAR.zip" && mkdir "$WAR" && (cd "$WAR" && "$WAS_HOME/java/bin/jar" xf "$WAR.zip") && rm "$WAR.zip"
  done
  echo "Installed $2 in $DEST";;
-uninstall)
  for DIR in "$WAS_HOME"/installedApps/*.ear; do
    if grep -q "<display-name>$2</display-name>" "$DIR/META-INF/application.xml" 2>/dev/null; then
      rm -rf "$DIR"
      echo "Removed $2 from $DIR"
      exit 0
    fi
  done
  echo "Application $2 is not installed"; exit 1;;
*)
  echo "Unknown option $1"; exit 1;;
esac
