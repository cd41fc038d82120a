#!/bin/sh
# Stand-in for WebSphere's GenPluginCfg, which can't be had here: it writes config/plugin-cfg.xml,
# the web server plug-in's list of the context roots of the installed applications.
WAS_HOME=`cd \`dirname $0\`/.. && pwd`
echo "GenPluginCfg $*"
OUT="$WAS_HOME/config/plugin-cfg.xml"
{
  echo '<?xml version="1.0" encoding="UTF-8"?>'
  echo '<Config>'
  echo '  <UriGroup Name="default_host_URIs">'
  find "$WAS_HOME/installedApps" -name application.xml | while read F; do
    sed -n 's:.*<context-root>\(.*\)</context-root>.*:    <Uri Name="\1/*"/>:p' "$F"
  done
  echo '  </UriGroup>'
  echo '</Config>'
} > "$OUT"
echo "Plug-in configuration written to $OUT"
