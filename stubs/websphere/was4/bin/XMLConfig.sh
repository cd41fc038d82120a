#!/bin/sh
# Stand-in for WebSphere 4 AE's XMLConfig, which can't be had here: it imports the toolkit's
# install file (an enterprise-application with action="create" and its ear-file-name) or remove
# file (action="delete") through SEAppInstall, then regenerates the plug-in configuration when
# -generatePluginCfg true is given.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
echo "XMLConfig $*"
while [ $# -gt 1 ]; do
  case "$1" in
    -import) FILE="$2";;
    -generatePluginCfg) GEN="$2";;
  esac
  shift 2
done
APP=`sed -n '/<enterprise-application/s:.* name="\([^"]*\)".*:\1:p' "$FILE"`
if grep -q 'action="create"' "$FILE"; then
  EAR=`sed -n 's:.*<ear-file-name>\(.*\)</ear-file-name>.*:\1:p' "$FILE"`
  "$WAS_HOME/bin/SEAppInstall.sh" -install "$EAR" || exit 1
else
  "$WAS_HOME/bin/SEAppInstall.sh" -uninstall "$APP" || exit 1
fi
[ "$GEN" = true ] && "$WAS_HOME/bin/GenPluginCfg.sh" -configFile "$WAS_HOME/config/server-cfg.xml"
exit 0
